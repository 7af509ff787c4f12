/*
 * Tests the Sponsors screen, whose slider shows the backend's sponsors. The call and email buttons
 * must act on the sponsor of the slide in view. An empty phone must give the no_phone toast, and
 * with no sponsor cached neither button may start anything.
 */
package com.jaldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.jaldavan.utility.C;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SponsorsTest extends BackendTestBase {

    /** A later run: Splash caches the server's sponsors and opens Sponsors. */
    private Sponsors sponsors() {
        C.storeNotFirstLogin(context());
        return next(LaunchTest.launch(), Sponsors.class);
    }

    /**
     * With looping, the Slider stub starts at page 1, and ViewPager's default offscreen limit of
     * one keeps pages 0 to 2 attached, hence three views.
     */
    private static boolean imagesLoaded(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (((ImageView) pager.getChildAt(i)).getDrawable() == null)
                return false;
        return pager.getChildCount() == 3;
    }

    @Test
    public void callAndEmailActOnTheSponsorOfTheCurrentSlide() {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CALL_PHONE);
        Sponsors sponsors = sponsors();
        ViewPager pager = (ViewPager) sponsors.bannerSlider.getChildAt(0);
        waitFor("the sponsors' images", () -> imagesLoaded(pager));

        click(sponsors.findViewById(R.id.btnPhone));
        confirmAlert();
        Intent call = shadowOf(sponsors).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:22345601", call.getDataString());

        // With looping, page 2 is slide (2 - 1 + count) % count = 1, the second sponsor, so the
        // mail must go to that sponsor.
        pager.setCurrentItem(2, false);
        click(sponsors.findViewById(R.id.btnEmail));
        Intent mail = shadowOf(sponsors).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("sponsor@lavenderspa.example", mail.getData().getSchemeSpecificPart());

        click(sponsors.findViewById(R.id.btnHome));
        next(sponsors, MasterActivity.class);
    }

    @Test
    public void aSponsorWithNoPhoneSaysSo() {
        // Edits the live catalogue before launch, so the list the app fetches already has the
        // first sponsor's phone empty.
        server.catalogue().getAsJsonArray("sponsors").get(0).getAsJsonObject().addProperty("phone", "");
        Sponsors sponsors = sponsors();
        click(sponsors.findViewById(R.id.btnPhone));
        assertEquals(sponsors.getString(R.string.no_phone), toast());
        assertNull(shadowOf(sponsors).getNextStartedActivity());
    }

    @Test
    public void withNoSponsorCachedCallAndEmailDoNothing() {
        // Built directly, skipping the launch through Splash, so no sponsor is cached.
        Sponsors sponsors = Robolectric.buildActivity(Sponsors.class).setup().get();
        click(sponsors.findViewById(R.id.btnPhone));
        assertEquals(sponsors.getString(R.string.no_phone), toast());
        click(sponsors.findViewById(R.id.btnEmail));
        assertNull(shadowOf(sponsors).getNextStartedActivity());
    }
}
