/*
 * Robolectric tests that walk the member address book in MasterActivity: opening it from the
 * account screen, the add form's checks in the order it reports them, the province and area
 * pickers, saving to the server, a refused save, re-creating the activity, and viewing and
 * deleting a row. Every lookup goes through screen(), which finds whatever fragment currently
 * fills the container, because each step replaces that fragment. The seed member owns one address,
 * the row the list starts with.
 */
package com.jaldavan;

import static com.jaldavan.MemberOrderTest.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldavan.entity.User;
import com.jaldavan.utility.C;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

public class AddressBookTest extends BackendTestBase {
    private ActivityController<MasterActivity> controller;
    private MasterActivity master;

    /** The view of the fragment now shown in the main screen. */
    private View screen() {
        // Looked up afresh on each call; a view kept across a navigation step would belong to a
        // replaced fragment.
        return master.getSupportFragmentManager().findFragmentById(R.id.fl_Container).getView();
    }

    private String shown(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    /** The member's address list, opened from the profile. */
    private RecyclerView openAddressBook() {
        // Signing in the seed member (id 1) is what makes the server return its one address.
        signInSeedUser();
        return openAddressBook(1);
    }

    /** The stored member's address list, opened from the profile, once it shows this many addresses. */
    private RecyclerView openAddressBook(int addresses) {
        controller = Robolectric.buildActivity(MasterActivity.class).setup();
        master = controller.get();
        click(master.btnMyAccount);
        click(screen().findViewById(R.id.rlAddressBook));
        RecyclerView list = screen().findViewById(R.id.lvAddress);
        // The list is filled by a server reply, so the looper runs until the adapter holds the
        // expected count.
        waitFor("addresses", () -> list.getAdapter().getItemCount() == addresses);
        return list;
    }

    private void save(String message) {
        click(screen().findViewById(R.id.btnSave));
        // A failed check shows a SweetAlert and leaves the form in place, so the next field can be
        // filled in and saved again.
        assertEquals(message, alert());
    }

    /** Picks a row in the province or area list fragment and goes back to the form. */
    private void pick(int opener, int list, int row) {
        click(screen().findViewById(opener));
        clickRow(screen().findViewById(list), row);
        click(screen().findViewById(R.id.btnDone));
    }

    @Test
    public void addingChecksTheFormAndStoresTheAddress() {
        RecyclerView list = openAddressBook();
        click(screen().findViewById(R.id.btnAdd));
        // Each save fills one more field, so the alert moves on to the next missing one in form
        // order.
        save("Please enter an address name.");
        ((EditText) screen().findViewById(R.id.edtAddressName)).setText("Work");
        save("Please select a province.");
        pick(R.id.rlProvince, R.id.lvProvince, 1);
        assertEquals("Hawalli", shown(R.id.tvProvince));
        save("Please select an area.");
        pick(R.id.rlArea, R.id.lvArea, 1);
        assertEquals("Jabriya", shown(R.id.tvArea));
        save("Please enter the block.");
        ((EditText) screen().findViewById(R.id.edtBlock)).setText("2");
        save("Please enter the street.");
        ((EditText) screen().findViewById(R.id.edtStreet)).setText("5");
        click(screen().findViewById(R.id.btnSave));

        // Saving returns to the same list, which then shows the seed address plus the new one.
        waitFor("the new address listed", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(list, screen().findViewById(R.id.lvAddress));
        // Index 1 is the new address; index 0 is the seed member's own.
        Map<String, String> added = server.addresses().get(1);
        // One joined string shows every field on a mismatch; the province and area ids are what
        // the server received for row 1 of each picker.
        assertEquals("1 Work 2 4 2 5", added.get("user_id") + " " + added.get("address") + " " + added.get("province_id") + " "
                + added.get("area_id") + " " + added.get("block") + " " + added.get("street"));
    }

    @Test
    public void anAddressTheServerRefusesShowsItsErrorAndTheFormStays() {
        User gone = signInSeedUser();
        // Storing id 9 as the logged-in member makes the server find no such user, so the list
        // opens empty and the save is refused.
        gone.setID("9");
        C.storeUserLogin(context(), gone);
        openAddressBook(0);
        click(screen().findViewById(R.id.btnAdd));
        ((EditText) screen().findViewById(R.id.edtAddressName)).setText("Work");
        pick(R.id.rlProvince, R.id.lvProvince, 1);
        pick(R.id.rlArea, R.id.lvArea, 1);
        ((EditText) screen().findViewById(R.id.edtBlock)).setText("2");
        ((EditText) screen().findViewById(R.id.edtStreet)).setText("5");
        click(screen().findViewById(R.id.btnSave));
        waitForAlert("User not found");
        assertEquals("Work", ((EditText) screen().findViewById(R.id.edtAddressName)).getText().toString());
        assertTrue(server.addresses().stream().noneMatch(a -> a.get("user_id").equals("9")));
    }

    @Test
    public void theFormIsRecreatedWithTheScreen() {
        openAddressBook();
        click(screen().findViewById(R.id.btnAdd));
        // recreate() destroys and rebuilds the activity, as a configuration change does.
        controller.recreate();
        // The address book and its form are still on the back stack of the re-created screen.
        assertEquals(2, controller.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aRowShowsTheAddressAndDeleteRemovesIt() {
        RecyclerView list = openAddressBook();
        clickRow(list, 0);
        assertEquals("Home Capital Sharq 3 12 Ring twice", shown(R.id.tvAddressName) + " " + shown(R.id.tvProvince) + " "
                + shown(R.id.tvArea) + " " + shown(R.id.tvBlock) + " " + shown(R.id.tvStreet) + " " + shown(R.id.tvOtherAddressNote));
        // Back from the detail screen to the list before deleting from it.
        click(screen().findViewById(R.id.btnBack));

        // Each row carries its own delete icon; removal is checked both in the list and on the
        // server.
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDelete));
        waitFor("the address removed", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, server.addresses().size());
    }
}
