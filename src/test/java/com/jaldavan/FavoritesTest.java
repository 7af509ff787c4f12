/*
 * Tests the favourites list in MasterActivity for the seed member: two favourites are posted
 * straight to the server first, then the list must show them in that order, open a company on tap
 * and remove one on delete, both on screen and on the server.
 */
package com.jaldavan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FavoritesTest extends BackendTestBase {

    /** Posts a form to the backend, as the app's screens that other tests cover do. */
    static void post(int url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(context().getString(url)).openConnection();
        // Enabling output makes HttpURLConnection send the form as a POST body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any reply but 200 fails the test before the app is started.
        assertEquals(200, c.getResponseCode());
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void aMembersFavouritesListOpenAndRemove() throws Exception {
        // Shops 2 and 3 are favourited for member 1 before the app runs, so the list loads them on
        // open.
        post(R.string.favcomapny_url, "user_id=1&shop_id=2");
        post(R.string.favcomapny_url, "user_id=1&shop_id=3");
        signInSeedUser();
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        click(master.findViewById(R.id.btnFavorite));
        // The favourites fragment and its adapter appear only after the click and the server
        // reply, so both are waited for.
        waitFor("the favourites", () -> master.findViewById(R.id.lvFavorite) != null
                && ((RecyclerView) master.findViewById(R.id.lvFavorite)).getAdapter() != null);
        RecyclerView list = master.findViewById(R.id.lvFavorite);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Rose Beauty Salon", title(list, 0));
        assertEquals("Clean Home Co.", title(list, 1));

        // Row 1 holds shop 3, so its tap must open Company with CompanyID 3.
        click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rlFavorite));
        Intent company = shadowOf(master).getNextStartedActivity();
        assertEquals(Company.class.getName(), company.getComponent().getClassName());
        assertEquals("3", company.getStringExtra("CompanyID"));

        View remove = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDelete);
        click(remove);
        // Deleting row 0 removes shop 2, leaving shop 3 as the only row and the only favourite on
        // the server.
        waitFor("the row to go", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Clean Home Co.", title(list, 0));
        assertEquals(List.of("3"), server.favourites("1"));
    }
}
