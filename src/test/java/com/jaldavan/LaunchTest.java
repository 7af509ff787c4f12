/*
 * Starts the app through its launcher intent and checks where Splash leads. On first run it opens
 * GetStarted; when sponsors are cached it opens Sponsors; when they are missing or unreadable it
 * opens MasterActivity, whether online or offline. The first-login flag is read and set through C,
 * and cached sponsors are read back from the Sponsor table through DatabaseHelper. launch is also
 * used by GetStartedTest.
 */
package com.jaldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.jaldavan.utility.AppPreferences;
import com.jaldavan.utility.C;
import com.jaldavan.utility.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class LaunchTest extends BackendTestBase {

    /** Starts the manifest's launcher activity, as Android does when the app icon is tapped. */
    static Splash launch() {
        // The intent is taken from the package manager, so the manifest must make Splash the
        // launcher.
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(Splash.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Splash.class, intent).setup().get();
    }

    private static String cachedSponsorEmails() {
        // The sponsor emails are joined by spaces and trimmed, so an empty table gives "".
        StringBuilder emails = new StringBuilder();
        try (Cursor c = new DatabaseHelper(context()).getReadableDatabase().rawQuery("select Email from Sponsor", null)) {
            while (c.moveToNext())
                emails.append(c.getString(0)).append(' ');
        }
        return emails.toString().trim();
    }

    private static void setOffline() {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void firstRunOpensGetStartedAndLaterRunsCacheTheSponsorsAndShowThem() {
        next(launch(), GetStarted.class);
        // After the first run the first-login flag reads 0, and the Firebase token has been stored
        // in preferences under "TOKEN".
        assertEquals(0, C.getIsFirstLogin(context()));
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertFalse(token.isEmpty());
        assertEquals(token, new AppPreferences().getPrefsData("TOKEN", ""));

        next(launch(), Sponsors.class);
        assertEquals("sponsor@goldentable.example sponsor@lavenderspa.example", cachedSponsorEmails());
        // The third launch is offline and still opens Sponsors, so the two sponsors come from the
        // cache.
        setOffline();
        next(launch(), Sponsors.class);
    }

    @Test
    public void withNoOrUnreadableSponsorsTheMainScreenOpensOnlineAndOffline() {
        C.storeNotFirstLogin(context());
        next(launch(), Sponsors.class);
        // A first sponsor without a title makes the list unreadable and leads to the main screen;
        // an empty sponsors array then clears the cache.
        server.catalogue().getAsJsonArray("sponsors").get(0).getAsJsonObject().remove("title");
        next(launch(), MasterActivity.class);
        server.catalogue().add("sponsors", new JsonArray());
        next(launch(), MasterActivity.class);
        assertEquals("", cachedSponsorEmails());
        setOffline();
        next(launch(), MasterActivity.class);
    }

    @Test
    public void leavingDuringTheDelayOpensNothingUntilTheUserComesBack() {
        // Splash is stopped before its delay runs out and the looper is idled 3 seconds, so
        // nothing must start. After restart and resume GetStarted follows, because the first-login
        // flag was never set in this test.
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        splash.restart().start().resume();
        next(splash.get(), GetStarted.class);
    }
}
