/*
 * Checks the Home part of MasterActivity: the slider, the offers grid, the two popular items and
 * the companies grid filled from the backend catalogue. It also checks that these are cached for
 * offline use, that the slider's timer stops when Home is left, and that empty sections are
 * hidden. One MasterActivity is kept in master, so a second openHome in a test presses Home again
 * on the same screen. Offline is simulated by clearing the active network in Robolectric's
 * ConnectivityManager shadow.
 */
package com.jaldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.jaldavan.utility.DatabaseHelper;
import com.jaldavan.utility.MyProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomeTest extends BackendTestBase {
    /**
     * Null until the first openHome call of a test builds the activity; JUnit makes a new test
     * object for each test, so it starts null every time.
     */
    private MasterActivity master;

    /** Opens Home from the side menu; online, waits until the server's answer has filled the slider. */
    private void openHome(boolean online) {
        // Offline there is no server answer to wait for, so no wait is made when online is false.
        if (master == null)
            master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        click(master.findViewById(R.id.btnHome));
        if (online)
            waitFor("slider", () -> ((ViewPager) master.findViewById(R.id.pager)).getAdapter() != null);
    }

    private String text(int id) {
        return ((TextView) master.findViewById(id)).getText().toString();
    }

    private GridView grid(int id) {
        return master.findViewById(id);
    }

    private String startedClass(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Checks the offers, popular services and companies that the seed catalogue gives Home. */
    private void assertSections() {
        GridView offers = grid(R.id.gvOffers);
        // The seed catalogue gives 6 offers and 7 companies; the popular prices are shown with a
        // "Min:" prefix and the KD unit.
        assertEquals(6, offers.getAdapter().getCount());
        View offer = offers.getAdapter().getView(0, null, offers);
        assertEquals("Spring cleaning", ((TextView) offer.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Buffet for 10", text(R.id.tvMainPopularTitle));
        assertEquals("Min: 45.5 KD", text(R.id.tvMainPopularPrice));
        assertEquals("Kids party tray", text(R.id.tvPopularTitle2));
        assertEquals("Min: 12.75 KD", text(R.id.tvPopularPrice2));
        assertEquals(7, grid(R.id.gvCompanies).getAdapter().getCount());
    }

    @Test
    public void homeFromTheSideMenuShowsTheServersSectionsAndOpensOffersAndAllCompanies() {
        openHome(true);
        assertEquals(3, ((ViewPager) master.findViewById(R.id.pager)).getAdapter().getCount());
        assertSections();
        GridView offers = grid(R.id.gvOffers);
        // Clicking offer position 2 must start OffersCategories, and the All button must start
        // Companies.
        offers.performItemClick(offers.getAdapter().getView(2, null, offers), 2, 2);
        assertEquals(OffersCategories.class.getName(), startedClass(master));
        click(master.findViewById(R.id.btnAll));
        assertEquals(Companies.class.getName(), startedClass(master));
    }

    @Test
    public void eachSectionIsCachedAndShownOffline() {
        openHome(true);
        // After the online load the three slides must have been stored in the HomeSlider table.
        try (Cursor slides = new DatabaseHelper(context()).getReadableDatabase().rawQuery("select count(*) from HomeSlider", null)) {
            slides.moveToFirst();
            assertEquals(3, slides.getInt(0));
        }
        // The online grid is kept so that the offline reopen can be shown to have built a new one.
        GridView online = grid(R.id.gvOffers);
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        openHome(false);
        // Offline, the latest dialog is the progress dialog and it must already be dismissed.
        // assertNotSame shows that the sections checked next were rebuilt, from the cache.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(online, grid(R.id.gvOffers));
        assertSections();
        ViewPager pager = master.findViewById(R.id.pager);
        List<String> slides = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Each page is created into a throwaway FrameLayout from the adapter, so every title
            // can be read no matter which pages the pager holds as children.
            View page = (View) pager.getAdapter().instantiateItem(new FrameLayout(context()), i);
            slides.add(((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        }
        assertEquals(Arrays.asList("Welcome\nFind services near you", "Offers\nNew offers every week",
                "Order at home\nBook a service in a few taps"), slides);
    }

    /** The live threads of java.util.Timer (named "Timer-N"). */
    private static Set<Thread> timers() {
        // Counts on java.util.Timer naming its threads "Timer-N" by default; only live threads are
        // kept.
        Set<Thread> timers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().startsWith("Timer-") && t.isAlive()) timers.add(t);
        return timers;
    }

    @Test
    public void theSliderTimerStopsWhenHomeIsLeft() {
        // The snapshot taken before Home opens removes timers that were already running, so
        // exactly one new thread must belong to the slider.
        Set<Thread> before = timers();
        openHome(true);
        Set<Thread> slider = timers();
        slider.removeAll(before);
        assertEquals(1, slider.size());
        click(master.findViewById(R.id.btnMore));
        // The timer thread ends asynchronously once another section replaces Home, so the test
        // polls for it.
        waitFor("the slider timer to end", () -> !slider.iterator().next().isAlive());
    }

    @Test
    public void anEmptySectionHidesItsCard() {
        // All three catalogue arrays are replaced with empty ones before Home loads, so each card
        // must end up hidden.
        for (String section : new String[]{"offers", "products", "companies"})
            server.catalogue().add(section, new JsonArray());
        openHome(true);
        assertEquals(View.GONE, master.findViewById(R.id.cvOffer).getVisibility());
        assertEquals(View.GONE, master.findViewById(R.id.cvPopular).getVisibility());
        assertEquals(View.GONE, master.findViewById(R.id.lnCompanies).getVisibility());
    }
}
