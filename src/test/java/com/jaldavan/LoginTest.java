package com.jaldavan;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.jaldavan.utility.C;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends JobTestBase {

    private Login login() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    @Test
    public void goodCredentialsStoreTheUserAndOpenTheMainScreen() {
        Login login = login();
        ((EditText) login.findViewById(R.id.edtEmail)).setText("sara@example.com");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("secret123");
        click(login.findViewById(R.id.btnSignIn));
        next(login, MasterActivity.class);
        assertEquals("1", C.getUserLogin(login).getID());
        assertEquals("Sara Ahmad", C.getUserLogin(login).getName());
    }
}
