/*
 * Checks the signed-in member's order history against orders posted straight to the backend's
 * order endpoint. order builds the form body for one item, openHistory signs in the seed user and
 * waits for both the list and the loading dialog, and text reads one field of one row.
 */
package com.jaldavan;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class OrderHistoryTest extends BackendTestBase {

    private static void order(String productId, int qty) throws Exception {
        // The items field is a JSON array encoded as a single form value, so its quotes, brackets
        // and colons survive inside the form body.
        String items = URLEncoder.encode("[{\"product_id\":\"" + productId + "\",\"qty\":" + qty + "}]", StandardCharsets.UTF_8);
        FavoritesTest.post(R.string.order_url, "user_id=1&address_id=1&option_id=1&order_notes=Home&requested_time=2025-5-10+10%3A30%3A00&items=" + items);
    }

    private static RecyclerView openHistory() {
        signInSeedUser();
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        click(master.findViewById(R.id.btnOrderHistory));
        // The list view exists before its data arrives; waiting for the latest dialog to close
        // means the request finished, so an empty adapter in the second test means no orders
        // rather than not loaded yet.
        waitFor("the order history", () -> master.findViewById(R.id.lvOrder) != null && !ShadowDialog.getLatestDialog().isShowing());
        return master.findViewById(R.id.lvOrder);
    }

    private static String text(RecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aMembersOrdersShowAsTheServerStoredThem() throws Exception {
        order("1", 2);
        order("2", 1);
        RecyclerView list = openHistory();
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is order 2, the one posted second, so the newest order comes first; its capacity
        // of 1 matches the quantity posted for it, as order 1's capacity of 2 does below.
        assertEquals("Date :2025-5-10", text(list, 0, R.id.date_txt));
        assertEquals("Order number :2", text(list, 0, R.id.order_number_txt));
        assertEquals("Capacity :1", text(list, 0, R.id.capacity_txt));
        assertEquals("Total price :21.5 KD", text(list, 0, R.id.total_price_txt));
        assertEquals("Pending", text(list, 0, R.id.order_status));
        assertEquals("Order number :1", text(list, 1, R.id.order_number_txt));
        assertEquals("Capacity :2", text(list, 1, R.id.capacity_txt));
        assertEquals("Total price :92.5 KD", text(list, 1, R.id.total_price_txt));
    }

    @Test
    public void aMemberWithoutOrdersSeesAnEmptyList() {
        assertEquals(0, openHistory().getAdapter().getItemCount());
    }
}
