/*
 * Runs MasterActivity's side menu under Robolectric in two sessions against the test backend. A
 * guest opens each unguarded item and is asked to log in for order history, favourites and
 * account. A member saved before launch opens those three screens and then logs out to a guest
 * activity. After each item is opened, the test waits for any progress dialog to close and then
 * checks which fragment fills fl_Container.
 */
package com.jaldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.jaldavan.entity.User;
import com.jaldavan.fragment.Companies_Fragment;
import com.jaldavan.fragment.ContactUs;
import com.jaldavan.fragment.Favorites;
import com.jaldavan.fragment.Home;
import com.jaldavan.fragment.JoinUs;
import com.jaldavan.fragment.More;
import com.jaldavan.fragment.OrderHistoryFragment;
import com.jaldavan.fragment.Profile;
import com.jaldavan.utility.C;
import com.jaldavan.utility.MyProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SideMenuTest extends BackendTestBase {

    private static MasterActivity master() {
        // setup() takes the activity through create, start, resume and visible, so the menu
        // buttons and the first fragment exist on return.
        return Robolectric.buildActivity(MasterActivity.class).setup().get();
    }

    /** Opens a menu item and lets its screen finish loading before the next one replaces it. */
    private static void open(Button item) {
        click(item);
        // Done when the newest dialog is not a MyProgressDialog or is no longer showing; this also
        // covers no dialog at all, since instanceof is false for null.
        waitFor("the screen to load", () -> !(ShadowDialog.getLatestDialog() instanceof MyProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static Fragment shown(MasterActivity master) {
        // Gives whatever fragment now sits in fl_Container, the frame that menu items swap their
        // screens into.
        return master.getSupportFragmentManager().findFragmentById(R.id.fl_Container);
    }

    @Test
    public void aGuestOpensTheOpenItemsAndIsAskedToLogInForTheOthers() {
        MasterActivity master = master();
        // With no user saved, the activity opens on Companies_Fragment.
        assertTrue(shown(master) instanceof Companies_Fragment);
        open(master.btnHome);
        assertTrue(shown(master) instanceof Home);
        open(master.btnCompanies);
        assertTrue(shown(master) instanceof Companies_Fragment);
        open(master.btnJoinUs);
        assertTrue(shown(master) instanceof JoinUs);
        open(master.btnMore);
        assertTrue(shown(master) instanceof More);
        open(master.btnContactUs);
        assertTrue(shown(master) instanceof ContactUs);
        // Offers opens an activity, not a fragment, so there is no wait; next() must give an
        // OffersCategories started from master.
        click(master.btnOffers);
        next(master, OffersCategories.class);

        // Each guarded item must raise a new SweetAlertDialog, told apart from the earlier one by
        // identity, with the logged_in text, and must leave ContactUs in place.
        for (Button guarded : new Button[]{master.btnOrderHistory, master.btnFavorite, master.btnMyAccount}) {
            SweetAlertDialog before = sweetAlert();
            click(guarded);
            assertTrue(sweetAlert() != before);
            assertEquals(master.getString(R.string.logged_in), alert());
            assertTrue(shown(master) instanceof ContactUs);
        }
        // Confirming must start Login for a result with masterlogin 1 and request code 1;
        // getIntExtra's default of 0 makes a missing extra fail.
        confirmAlert();
        ShadowActivity.IntentForResult login = shadowOf(master).getNextStartedActivityForResult();
        assertEquals(Login.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1, login.intent.getIntExtra("masterlogin", 0));
        assertEquals(1, login.requestCode);
    }

    @Test
    public void aMemberSeesTheProfileOpensEveryItemAndLogsOutToAGuest() {
        // Only the ID is set, so the name awaited below must come from what the app loads for that
        // ID.
        User stored = new User();
        stored.setID("1");
        C.storeUserLogin(context(), stored);
        MasterActivity master = master();
        waitFor("the profile", () -> "Sara Ahmad".equals(MasterActivity.tvUserName.getText().toString()));
        open(master.btnOrderHistory);
        assertTrue(shown(master) instanceof OrderHistoryFragment);
        open(master.btnFavorite);
        assertTrue(shown(master) instanceof Favorites);
        open(master.btnMyAccount);
        assertTrue(shown(master) instanceof Profile);

        // Confirming the logout_msg prompt must leave an empty stored ID and start a guest
        // MasterActivity with logout GONE, whose account item asks to log in again.
        click(master.btnLogout);
        assertEquals(master.getString(R.string.logout_msg), alert());
        confirmAlert();
        assertEquals("", C.getUserLogin(master).getID());
        MasterActivity guest = next(master, MasterActivity.class);
        assertEquals(View.GONE, guest.btnLogout.getVisibility());
        click(guest.btnMyAccount);
        assertEquals(guest.getString(R.string.logged_in), alert());
    }
}
