/*
 * Checks the Login screen. Good credentials store the seed user through C and open MasterActivity.
 * Empty fields, a wrong password, a broken endpoint and a stopped server each show their message
 * and start nothing. When Login is opened for a result from the side-menu prompt it returns
 * RESULT_OK, and MasterActivity then shows the signed-in user.
 */
package com.jaldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.jaldavan.utility.C;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends BackendTestBase {

    private Login login() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    @Test
    public void goodCredentialsStoreTheUserAndOpenTheMainScreen() {
        Login login = login();
        ((EditText) login.findViewById(R.id.edtEmail)).setText("sara@example.com");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("secret123");
        // The password field must be masked.
        assertTrue(login.edtPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login.findViewById(R.id.btnSignIn));
        next(login, MasterActivity.class);
        assertEquals("1", C.getUserLogin(login).getID());
        assertEquals("Sara Ahmad", C.getUserLogin(login).getName());
    }

    @Test
    public void emptyFieldsAndWrongCredentialsShowTheirMessages() {
        Login login = login();
        click(login.btnSignIn);
        assertEquals(login.getString(R.string.email_missing), toast());
        ((EditText) login.findViewById(R.id.edtEmail)).setText("sara@example.com");
        click(login.btnSignIn);
        assertEquals(login.getString(R.string.password_missing), toast());
        ((EditText) login.findViewById(R.id.edtPassword)).setText("wrong");
        click(login.btnSignIn);
        waitForAlert("Invalid email or password");
        // After a refused login the stored user has an empty ID.
        assertEquals("", C.getUserLogin(login).getID());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aServerErrorOrNoServerShowsThatTheRequestFailed() {
        Login login = login();
        ((EditText) login.findViewById(R.id.edtEmail)).setText("sara@example.com");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("secret123");
        // Two failures are tried in turn: first the login path is broken, then the whole server is
        // stopped.
        server.breakPath("/api/login");
        click(login.btnSignIn);
        waitForToast(login.getString(R.string.request_failed));
        server.stop();
        // Clears the first toast so that waitForToast cannot match the old one.
        ShadowToast.reset();
        click(login.btnSignIn);
        waitForToast(login.getString(R.string.request_failed));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void fromTheSideMenuPromptItReturnsOkAndTheMainScreenShowsTheUser() {
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        // The favourites button, pressed while signed out, asks first; confirming must start Login
        // for a result with request code 1.
        click(master.btnFavorite);
        confirmAlert();
        ShadowActivity.IntentForResult request = shadowOf(master).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        // Login is built from the recorded intent so that it gets the same extras MasterActivity
        // sent.
        Login login = Robolectric.buildActivity(Login.class, request.intent).setup().get();
        ((EditText) login.findViewById(R.id.edtEmail)).setText("sara@example.com");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("secret123");
        click(login.btnSignIn);
        waitFor("Login to finish", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // Both activities were built separately, so the result is handed to MasterActivity by
        // hand; it must then show the profile, the email as the user name and a logout button.
        shadowOf(master).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, master.lnProfileImage.getVisibility());
        assertEquals("sara@example.com", MasterActivity.tvUserName.getText().toString());
        assertEquals(View.VISIBLE, master.btnLogout.getVisibility());
        assertEquals(master.getString(R.string.logout), master.btnLogout.getText().toString());
    }
}
