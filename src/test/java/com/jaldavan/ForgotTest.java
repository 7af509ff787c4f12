/*
 * Opens the password-reset screen the way Login opens it, from its forgot-password button, and
 * checks what the screen shows for a known email and for empty, malformed and unknown ones. reset
 * types the address and presses Reset. Local refusals are read straight away as toasts, while
 * answers that come from the server are awaited with waitForAlert.
 */
package com.jaldavan;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgotTest extends BackendTestBase {

    /** Forgot as Login opens it. */
    private static Forgot forgot() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login.btnForgotPassword);
        return next(login, Forgot.class);
    }

    private static void reset(Forgot forgot, String email) {
        ((EditText) forgot.findViewById(R.id.edtEmail)).setText(email);
        click(forgot.btnReset);
    }

    @Test
    public void aKnownEmailShowsTheSentAnswer() {
        Forgot forgot = forgot();
        reset(forgot, "sara@example.com");
        waitForAlert(forgot.getString(R.string.forgotsent));
    }

    @Test
    public void emptyInvalidAndUnknownEmailsShowTheirMessages() {
        Forgot forgot = forgot();
        // The empty and malformed addresses are read with toast() right after the click, with no
        // wait, unlike the server's answers below.
        reset(forgot, "");
        assertEquals(forgot.getString(R.string.email_missing), toast());
        reset(forgot, "sara@");
        assertEquals(forgot.getString(R.string.enter_validemail), toast());
        reset(forgot, "nobody@example.com");
        // An address the backend does not know comes back as an alert with the server's own
        // wording, not as a string resource.
        waitForAlert("We can't find a user with that email address.");
    }
}
