/*
 * Tests the SignUp screen against the test backend. A valid form must register a user whose stored
 * device token and phone match what the app sent, show the server's welcome text, and open
 * MasterActivity as that user. Invalid forms must stop at the client's checks in a fixed order,
 * each shown as a toast. An email the server already holds must show the server's error.
 */
package com.jaldavan;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jaldavan.utility.C;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class SignUpTest extends BackendTestBase {

    /**
     * Sets all five fields before submitting, so each call replaces every field rather than
     * keeping text from the call before.
     */
    private static void fill(SignUp signUp, String name, String email, String phone, String password, String confirm) {
        ((EditText) signUp.findViewById(R.id.edtFullName)).setText(name);
        ((EditText) signUp.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) signUp.findViewById(R.id.edtPhone)).setText(phone);
        ((EditText) signUp.findViewById(R.id.edtPassword)).setText(password);
        ((EditText) signUp.findViewById(R.id.edtConfirmPassword)).setText(confirm);
        click(signUp.btnSignUp);
    }

    @Test
    public void aGoodFormRegistersWithTheDeviceTokenAndOpensTheMainScreenAsTheNewUser() {
        GetStarted start = next(LaunchTest.launch(), GetStarted.class);
        click(start.btnSignUp);
        SignUp signUp = next(start, SignUp.class);
        fill(signUp, "Lina Saleh", "lina@example.com", "66123456", "pass1234", "pass1234");
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvSuccessMsg) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Welcome Lina Saleh, your account has been created.",
                ((TextView) dialog.findViewById(R.id.tvSuccessMsg)).getText().toString());
        Map<String, String> user = server.user("lina@example.com");
        // Must equal the FirebaseInstanceId stub's token; that stub keeps one token per install in
        // SharedPreferences, so this read matches the token the app sent.
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), user.get("deviceToken"));
        assertEquals("66123456", user.get("phone"));

        click(dialog.findViewById(R.id.btnExit));
        next(signUp, MasterActivity.class);
        // The saved user's ID must be the id the server assigned when registering.
        assertEquals(user.get("id"), C.getUserLogin(signUp).getID());
        waitFor("the new user's name", () -> "Lina Saleh".equals(MasterActivity.tvUserName.getText().toString()));
    }

    @Test
    public void theFormChecksShowTheirMessagesInOrderAndATakenEmailTheServersError() {
        SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        // Each row makes one more field valid than the row before, so it fails on exactly the next
        // check; for example, a 7-digit phone must fail where an 8-digit one passes.
        String[][] cases = {
                {"", "", "", "", "", "fullname_missing"},
                {"Lina", "", "", "", "", "email_missing"},
                {"Lina", "lina@", "", "", "", "enter_validemail"},
                {"Lina", "lina@example.com", "", "", "", "phone_missing"},
                {"Lina", "lina@example.com", "6612345", "", "", "enter_validphone"},
                {"Lina", "lina@example.com", "66123456", "", "", "password_missing"},
                {"Lina", "lina@example.com", "66123456", "pass1234", "", "confirmpassword_missing"},
                {"Lina", "lina@example.com", "66123456", "pass1234", "pass123", "password_dontmatch"}};
        for (String[] c : cases) {
            fill(signUp, c[0], c[1], c[2], c[3], c[4]);
            // The last column is a string resource name; an unknown name gives id 0, and getString
            // then throws, failing the test.
            int id = signUp.getResources().getIdentifier(c[5], "string", signUp.getPackageName());
            assertEquals(signUp.getString(id), toast());
        }
        // Only the seeded user remains, so none of the failing cases reached the register
        // endpoint.
        assertEquals(1, server.users().size());

        fill(signUp, "Sara", "sara@example.com", "66123456", "pass1234", "pass1234");
        waitForAlert("The email has already been taken.");
    }
}
