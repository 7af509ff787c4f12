/*
 * Exercises the offers screen opened from the main activity: loading the sections with the first
 * section's offers, opening an offer's details online and offline, switching sections, and paging
 * further offers in as the grid scrolls. The tests read the screen's public fields (offers_list,
 * the progress dialog, the section list and the grid) directly. settle waits for the progress
 * dialog to close, so each assertion runs after the request it depends on.
 */
package com.jaldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldavan.backend.BackendServer;
import com.jaldavan.entity.Offer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OffersTest extends BackendTestBase {

    /**
     * Collects the ids of the offers the screen holds, in list order, so order and paging can be
     * compared as plain lists.
     */
    private static List<String> ids(OffersCategories screen) {
        List<String> ids = new ArrayList<>();
        for (Offer offer : screen.offers_list) ids.add(offer.getID());
        return ids;
    }

    /** Waits until no request runs (the progress dialog blocks the screen while one does). */
    private static void settle(OffersCategories screen) {
        waitFor("the offers to load", () -> !screen.progress.isShowing());
    }

    private static OffersCategories openOffers() {
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        click(master.findViewById(R.id.btnOffers));
        return next(master, OffersCategories.class);
    }

    @Test
    public void sectionsLoadWithTheFirstSectionsOffersAndAnOfferOpensItsDetails() {
        OffersCategories offers = openOffers();
        settle(offers);
        assertEquals(3, offers.recyclerView.getAdapter().getItemCount());
        TextView section = offers.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle);
        assertEquals("Catering offers", section.getText().toString());
        assertEquals(List.of("1", "2", "3"), ids(offers).subList(0, 3));
        assertEquals(offers.offers_list.size(), offers.gvOffers.getAdapter().getCount());

        // A null view with position 1 opens the second offer of the grid, whose title and HTML the
        // detail screen is expected to show.
        offers.gvOffers.performItemClick(null, 1, 1);
        OfferDetails detail = next(offers, OfferDetails.class);
        waitFor("the offer", () -> "Free coffee corner".equals(detail.tvTitle.getText().toString()));
        assertTrue(shadowOf(detail.wvDetail).getLastLoadDataWithBaseURL().data.contains("A free coffee corner with any buffet"));
        waitFor("the offer's photo", () -> detail.ivOffer.getDrawable() != null);

        // With no active network the detail screen must show the need-internet toast and leave its
        // progress dialog hidden.
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        offers.gvOffers.performItemClick(null, 2, 2);
        OfferDetails offline = next(offers, OfferDetails.class);
        assertFalse(offline.progress.isShowing());
        assertEquals(offline.getString(R.string.alert_need_internet_connection), toast());
    }

    /** Adds offers 9 to 20 to the third section. */
    private void addOffers() {
        // Changes the backend's catalogue array in place, so the new offers exist only on the
        // server object current at the call; after a restart it has to be called again.
        JsonArray all = server.catalogue().getAsJsonArray("offers");
        for (int i = 9; i <= 20; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(i));
            o.addProperty("section_id", "3");
            o.addProperty("title", "Offer " + i);
            o.addProperty("photo", "offer8.png");
            all.add(o);
        }
    }

    @Test
    public void anotherSectionShowsItsOffersAndScrollingPagesThroughASectionEvenAfterAFailedPage() {
        addOffers();
        OffersCategories offers = openOffers();
        settle(offers);
        click(offers.recyclerView.findViewHolderForAdapterPosition(1).itemView);
        settle(offers);
        assertEquals(List.of("6", "7"), ids(offers));
        assertEquals(2, offers.gvOffers.getAdapter().getCount());

        click(offers.recyclerView.findViewHolderForAdapterPosition(2).itemView);
        settle(offers);
        int shown = offers.offers_list.size();
        // The third section holds offer 8 plus the twelve added ones, 13 in all; fewer than 13
        // after the first load means the rest must come from scrolling.
        assertTrue("a full grid waits for a scroll", shown < 13);
        // With the server stopped every page request fails, and the unchanged size after the loop
        // shows that a failed page adds nothing to the list.
        server.stop();
        for (int i = 0; i < 10; i++) {
            offers.gvOffers.scrollListBy(offers.gvOffers.getHeight());
            settle(offers);
        }
        assertEquals(shown, offers.offers_list.size());
        server = BackendServer.start();
        addOffers();
        offers.gvOffers.scrollListBy(-offers.gvOffers.getHeight());
        // The loop ends as soon as all 13 offers are held, or after ten scrolls, so a page that
        // keeps failing ends in the assertion below rather than a hang.
        for (int i = 0; i < 10 && offers.offers_list.size() < 13; i++) {
            offers.gvOffers.scrollListBy(offers.gvOffers.getHeight());
            settle(offers);
        }
        assertEquals(13, offers.offers_list.size());
        assertEquals(List.of("8", "9", "10"), ids(offers).subList(0, 3));
        assertEquals("5", offers.offersbycategory.getLastPage());
    }
}
