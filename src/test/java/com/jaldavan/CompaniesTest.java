/*
 * Tests the paged company list in both MasterActivity and the Companies screen against the
 * server's seven companies, which ALL holds in the order the list must show them. A list passes
 * only when every row matches and no further page arrives after scrolling to its end, and a row
 * tap must open the Company screen for that row.
 */
package com.jaldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class CompaniesTest extends BackendTestBase {
    static final List<String> ALL = List.of("Golden Table Catering", "Rose Beauty Salon", "Clean Home Co.", "Lavender Spa",
            "Desert Feast", "Sparkle Cleaning", "Pearl Henna");

    /** The titles the list's adapter shows, row by row. */
    static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // Binds every adapter position into a fresh holder rather than reading laid-out rows, so
        // rows off screen count too; view type 0 is used for every row.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            out.add(((TextView) row.itemView.findViewById(R.id.tvTitle)).getText().toString());
        }
        return out;
    }

    /** Waits until the list shows these titles, then scrolls to its end and checks that no other page comes. */
    static void waitForList(RecyclerView list, List<String> titles) {
        waitFor("list " + titles, () -> titles.equals(titles(list)));
        // Scrolling to the last row gives the list its chance to ask for another page; the 500 ms
        // of looper time that follows lets any such reply arrive before the titles are compared
        // again.
        list.scrollToPosition(titles.size() - 1);
        long end = System.currentTimeMillis() + 500;
        waitFor("more pages", () -> System.currentTimeMillis() > end);
        assertEquals(titles, titles(list));
    }

    @Test
    public void mainScreenListLoadsEveryPageInOrderAndARowOpensItsCompany() {
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        RecyclerView list = master.findViewById(R.id.lvCompanies);
        waitForList(list, ALL);
        // Back to the top so row 0 has a laid-out view holder to read and click.
        list.scrollToPosition(0);
        waitFor("first row", () -> list.findViewHolderForAdapterPosition(0) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Min: 10 KD", ((TextView) first.findViewById(R.id.tvCharge)).getText().toString());
        waitFor("logo", () -> ((ImageView) first.findViewById(R.id.ivPhoto)).getDrawable() != null);
        click(first);
        assertEquals("1", next(master, Company.class).getIntent().getStringExtra("CompanyID"));
    }

    @Test
    public void companiesScreenStopsPagingAtTheLastPage() {
        Companies companies = Robolectric.buildActivity(Companies.class).setup().get();
        RecyclerView list = companies.findViewById(R.id.lvCompanies);
        waitForList(list, ALL);
        // Seven companies ended on page 3, and paging stopped there.
        assertEquals(3, companies.iCurrentPage);
        assertNotNull(list.findViewHolderForAdapterPosition(6));
    }
}
