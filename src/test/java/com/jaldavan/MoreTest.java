/*
 * Drives the More screen of the main activity against the test backend: it checks that the pages
 * list holds three rows with the expected titles, then opens the second row and checks that the
 * detail fragment loads that page's HTML into its web view. The clicking and waiting helpers are
 * inherited from BackendTestBase.
 */
package com.jaldavan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldavan.fragment.MoreDetails;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreTest extends BackendTestBase {

    @Test
    public void thePagesListAndAPageOpensWithItsContent() {
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        click(master.findViewById(R.id.btnMore));
        // The list view and its adapter appear only after the backend answers, so the wait checks
        // both; counting items any earlier would meet a null adapter.
        waitFor("the pages", () -> master.findViewById(R.id.lvMore) != null
                && ((RecyclerView) master.findViewById(R.id.lvMore)).getAdapter() != null);
        RecyclerView pages = master.findViewById(R.id.lvMore);
        assertEquals(3, pages.getAdapter().getItemCount());
        String[] titles = {"About us", "Terms of use", "Privacy policy"};
        for (int i = 0; i < 3; i++)
            assertEquals(titles[i], ((TextView) pages.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvTitle)).getText().toString());

        // Position 1 is "Terms of use", so the HTML loaded into the web view below must carry that
        // title and text.
        click(pages.findViewHolderForAdapterPosition(1).itemView);
        waitFor("the page", () -> master.getSupportFragmentManager().findFragmentById(R.id.fl_Container) instanceof MoreDetails);
        WebView content = master.findViewById(R.id.wvDetail);
        assertEquals("<h3>Terms of use</h3><p>Orders are confirmed by the company.</p>",
                shadowOf(content).getLastLoadDataWithBaseURL().data);
    }
}
