/*
 * Tests the contact screen reached from MasterActivity, whose email, phone and social buttons act
 * on settings loaded from the server, and the alert each shows when its setting is blank.
 */
package com.jaldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ContactUsTest extends BackendTestBase {

    private static MasterActivity openContactUs() {
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        click(master.findViewById(R.id.btnContactUs));
        // Settings load behind a progress dialog, so the screen counts as ready once its buttons
        // exist and that dialog has closed.
        waitFor("the settings", () -> master.findViewById(R.id.btnEmail) != null && !ShadowDialog.getLatestDialog().isShowing());
        return master;
    }

    @Test
    public void settingsLoadAndEmailCallAndSocialPagesActOnThem() {
        // Granted up front so confirming the phone call starts it directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MasterActivity master = openContactUs();
        click(master.findViewById(R.id.btnEmail));
        Intent mail = shadowOf(master).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("info@services.example", mail.getData().getSchemeSpecificPart());

        click(master.findViewById(R.id.btnPhone));
        TextView ask = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text);
        assertEquals(master.getString(R.string.phonecall_msg), ask.getText().toString());
        // Nothing starts until the call question is confirmed.
        assertNull(shadowOf(master).getNextStartedActivity());
        confirmAlert();
        Intent call = shadowOf(master).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:99001122", call.getData().toString());

        // The two arrays line up by index: each social button must open InternalBrowser with its
        // own link.
        int[] buttons = {R.id.btnFacebook, R.id.btnTwitter, R.id.btnInstagram};
        String[] links = {"https://facebook.example/services", "https://twitter.example/services", "https://instagram.example/services"};
        for (int i = 0; i < 3; i++) {
            click(master.findViewById(buttons[i]));
            Intent page = shadowOf(master).getNextStartedActivity();
            assertEquals(InternalBrowser.class.getName(), page.getComponent().getClassName());
            assertEquals(links[i], page.getStringExtra("Link"));
            // Building the browser from that intent checks that it actually loads the link into
            // its WebView.
            InternalBrowser browser = Robolectric.buildActivity(InternalBrowser.class, page).setup().get();
            assertEquals(links[i], shadowOf(browser.webView).getLastLoadedUrl());
        }
    }

    @Test
    public void aSettingLeftEmptySaysItIsNotAvailable() {
        JsonObject settings = server.catalogue().getAsJsonObject("settings");
        // All five settings are blanked in the server's catalogue before the screen loads them.
        for (String key : new String[]{"adminEmail", "mobile", "socialFacebook", "socialTwitter", "socialInstagram"})
            settings.addProperty(key, "");
        MasterActivity master = openContactUs();
        // Each pair is a button and the string resource of the alert it must show.
        int[][] steps = {{R.id.btnEmail, R.string.no_email}, {R.id.btnPhone, R.string.no_phone},
                {R.id.btnFacebook, R.string.no_facebook}, {R.id.btnTwitter, R.string.no_twitter}, {R.id.btnInstagram, R.string.no_instagram}};
        for (int[] step : steps) {
            click(master.findViewById(step[0]));
            waitForAlert(master.getString(step[1]));
            // getNextStartedActivity consumes what it returns, so this checks only what this step
            // started.
            assertNull(shadowOf(master).getNextStartedActivity());
        }
    }
}
