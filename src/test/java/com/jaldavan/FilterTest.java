/*
 * Drives the Filter screen from the main screen, from the Companies screen and from the category
 * picker under Robolectric against the test backend, then checks which company names the list
 * shows. Each test first waits until the list matches ALL from CompaniesTest and then opens Filter
 * from its filter row. It walks through any picker with pick and hands each result back with
 * returnTo, child before parent, before it waits on the new list. The last test keeps two category
 * pickers open at once, to show that a choice made on the first one still comes back from it.
 */
package com.jaldavan;

import static com.jaldavan.CompaniesTest.ALL;
import static com.jaldavan.CompaniesTest.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class FilterTest extends BackendTestBase {

    /** Presses Done with nothing chosen (checking the message), then picks the row and presses Done. */
    private static void pick(Activity picker, int listId, int row, String refusal) {
        // Done is pressed first with nothing chosen, and the alert must read exactly refusal; only
        // then is the row clicked. The wait comes first because findViewHolderForAdapterPosition
        // gives null until the row is bound, and clicking its itemView would then throw.
        RecyclerView list = picker.findViewById(listId);
        waitFor("rows", () -> list.findViewHolderForAdapterPosition(row) != null);
        click(picker.findViewById(R.id.btnDone));
        assertEquals(refusal, alert());
        click(list.findViewHolderForAdapterPosition(row).itemView);
        click(picker.findViewById(R.id.btnDone));
    }

    @Test
    public void provinceAndAreaFilterOnTheMainScreenPagesOnlyCompaniesServingTheArea() {
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        RecyclerView list = master.findViewById(R.id.lvCompanies);
        waitForList(list, ALL);
        click(master.findViewById(R.id.rlFilter));
        Filter filter = next(master, Filter.class);
        click(filter.findViewById(R.id.rlProvince));
        SelectProvince province = next(filter, SelectProvince.class);
        pick(province, R.id.lvProvince, 1, "Please select a province.");
        // No click opens the area list here: once the province result reaches the filter, the
        // filter is expected to start SelectArea on its own, and next reads that screen.
        returnTo(filter, province);
        SelectArea area = next(filter, SelectArea.class);
        pick(area, R.id.lvArea, 0, "Please select an area.");
        returnTo(filter, area);
        // The filter's own result goes back to the main screen only after both pickers have
        // answered, so the list is reloaded with province and area set.
        returnTo(master, filter);
        waitForList(list, List.of("Golden Table Catering", "Rose Beauty Salon", "Clean Home Co.", "Sparkle Cleaning", "Pearl Henna"));
    }

    @Test
    public void genderAndCategoryFiltersOnTheCompaniesScreenEachStartAtTheirFirstPage() {
        Companies companies = Robolectric.buildActivity(Companies.class).setup().get();
        RecyclerView list = companies.findViewById(R.id.lvCompanies);
        waitForList(list, ALL);
        click(companies.findViewById(R.id.rlFilter));
        Filter filter = next(companies, Filter.class);
        // The female choice is made with performClick on the radio button, and Done is pressed
        // with no picker opened.
        filter.findViewById(R.id.rbFemale).performClick();
        click(filter.findViewById(R.id.btnDone));
        returnTo(companies, filter);
        waitForList(list, List.of("Rose Beauty Salon", "Lavender Spa", "Pearl Henna"));

        // The filter is opened again and Done is pressed with nothing touched. The expected four
        // names share none of the three female ones, so the fresh Filter is not expected to keep
        // the earlier gender choice.
        click(companies.findViewById(R.id.rlFilter));
        filter = next(companies, Filter.class);
        click(filter.findViewById(R.id.btnDone));
        returnTo(companies, filter);
        waitForList(list, List.of("Golden Table Catering", "Clean Home Co.", "Desert Feast", "Sparkle Cleaning"));

        click(companies.findViewById(R.id.rlFilter));
        filter = next(companies, Filter.class);
        click(filter.findViewById(R.id.rlCategory));
        SelectCategory category = next(filter, SelectCategory.class);
        // Category row 2 is picked after the empty Done is refused; it is expected to give the
        // same three names as the female filter.
        pick(category, R.id.lvCategory, 2, "Please select a category.");
        returnTo(filter, category);
        returnTo(companies, filter);
        waitForList(list, List.of("Rose Beauty Salon", "Lavender Spa", "Pearl Henna"));
    }

    @Test
    public void aCategoryPickedOnOneScreenIsNotLostToAnotherOpenOne() {
        SelectCategory first = Robolectric.buildActivity(SelectCategory.class).setup().get();
        // Only the first picker needs row 2 bound, since only that row is clicked; the second
        // picker is waited on just until its adapter is set, so both screens are live before the
        // pick.
        waitFor("rows", () -> first.lvCategory.findViewHolderForAdapterPosition(2) != null);
        SelectCategory second = Robolectric.buildActivity(SelectCategory.class).setup().get();
        waitFor("other rows", () -> second.lvCategory.getAdapter() != null);
        click(first.lvCategory.findViewHolderForAdapterPosition(2).itemView);
        click(first.findViewById(R.id.btnDone));
        assertTrue(first.isFinishing());
        // Picking adapter position 2 is expected to return the id "3" under the extra
        // SelectedCategoryID, and the first screen must be finishing after Done.
        assertEquals("3", shadowOf(first).getResultIntent().getStringExtra("SelectedCategoryID"));
    }
}
