package com.jaldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.jaldavan.backend.BackendServer;
import com.jaldavan.entity.User;
import com.jaldavan.utility.C;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in for each test and drives the app's looper while its requests run. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
    protected BackendServer server;

    @Before
    public void startBackend() {
        server = BackendServer.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (its clock moving with real time) until the condition holds, for up to 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one, checks its class and starts it as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        waitFor(expected.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Stores the backend's seed member (id 1) as the logged-in user, as Login does. */
    protected static User signInSeedUser() {
        User user = new User();
        user.setID("1");
        user.setName("Sara Ahmad");
        user.setUserName("sara@example.com");
        user.setEmail("sara@example.com");
        user.setPhone("55512345");
        user.setPassword("secret123");
        C.storeUserLogin(context(), user);
        return user;
    }

    /** A picture put in the device's media store, as the gallery finds it; returns its content Uri. */
    protected static Uri mediaStorePicture(byte[] png) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor row = context().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(0));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), png);
        }
        return uri;
    }

    /** Hands the finished child's result back to the activity that started it, as Android does. */
    protected static void returnTo(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        waitFor("result", () -> true);
    }

    /** Clicks the view, then runs what the main looper has queued. */
    protected static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, or null. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The latest SweetAlertDialog shown (a progress dialog may have shown after it), or null. */
    protected static SweetAlertDialog sweetAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i) instanceof SweetAlertDialog)
                return (SweetAlertDialog) shown.get(i);
        return null;
    }

    /** The message of the latest alert, or null when none showed. */
    protected static String alert() {
        return sweetAlert() == null ? null : text(sweetAlert(), cn.pedant.SweetAlert.R.id.content_text);
    }

    /** The text of a TextView on a screen or dialog. */
    protected static String text(Object screen, int id) {
        View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Waits for an alert with this message. */
    protected static void waitForAlert(String message) {
        waitFor("alert \"" + message + "\"", () -> message.equals(alert()));
    }

    /** Waits for a toast with this message. */
    protected static void waitForToast(String message) {
        waitFor("toast \"" + message + "\"", () -> message.equals(toast()));
    }

    /** Presses the confirm button of the latest alert. */
    protected static void confirmAlert() {
        click(sweetAlert().findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
    }
}
