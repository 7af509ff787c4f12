/*
 * Tests the company screens, both the Company activity opened from a row and the CompanyFavorite
 * fragment shown in MasterActivity: details loaded from the server, the photo slider, the call,
 * share, Instagram and details buttons, favouriting as guest and member, and behaviour with no
 * network. Some tests edit the server's catalogue before a screen opens so its reply carries the
 * changed fields. Started activities and permissions are checked through Robolectric shadows,
 * since no real dialer, browser or chooser runs.
 */
package com.jaldavan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.jaldavan.fragment.CompanyFavorite;
import com.jaldavan.utility.MyProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import ss.com.bannerslider.Slider;

public class CompanyTest extends BackendTestBase {

    /** Opens the company screen as a company row does, and waits for its details. */
    static Company open(String id) {
        Intent intent = new Intent(context(), Company.class).putExtra("CompanyID", id);
        Company company = Robolectric.buildActivity(Company.class, intent).setup().get();
        // The details arrive in a later server reply, so a non-empty title marks the screen as
        // loaded.
        waitFor("company", () -> text(company, R.id.tvCompanyTitle).length() > 0);
        return company;
    }

    /** Shows the favourites' company screen (the CompanyFavorite fragment) for a company in the main screen. */
    private static MasterActivity openFavouriteCompany(String id) {
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("CompanyID", id);
        CompanyFavorite screen = new CompanyFavorite();
        screen.setArguments(args);
        // commitNow attaches the fragment before returning, so its views exist when this method
        // returns.
        master.getSupportFragmentManager().beginTransaction().replace(R.id.fl_Container, screen).commitNow();
        return master;
    }

    /** Moves the slider on by one photo and taps the photo it then shows. */
    private static void tapNextPhoto(Slider slider) {
        ViewPager pager = (ViewPager) slider.getChildAt(0);
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        // A condition that holds at once just runs the looper, letting the pager lay out the new
        // page.
        waitFor("slide", () -> true);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                click(pager.getChildAt(i));
                return;
            }
        fail("no photo shown");
    }

    @Test
    public void companyShowsItsDetailsAndEachButtonDoesItsJob() {
        Company company = open("1");
        assertEquals("Golden Table Catering", text(company, R.id.tvCompanyTitle));
        assertEquals("orders@goldentable.example", text(company, R.id.tvEmail));
        assertEquals(4.5f, ((SimpleRatingBar) company.findViewById(R.id.rbRate)).getRating(), 0.01f);
        waitFor("logo", () -> ((ImageView) company.findViewById(R.id.ivPhoto)).getDrawable() != null);

        tapNextPhoto(company.findViewById(R.id.slider));
        ViewImage photo = next(company, ViewImage.class);
        // The tapped photo's URL reaches ViewImage in the image extra.
        assertEquals("http://127.0.0.1:8089/images/companies/shop1b.png", photo.getIntent().getStringExtra("image"));

        // With the permission already granted, confirming the question starts the call directly
        // instead of requesting it.
        shadowOf(company.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(company.findViewById(R.id.btnCall));
        TextView question = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text);
        assertEquals(company.getString(R.string.phonecall_msg), question.getText().toString());
        confirmAlert();
        Intent call = shadowOf(company).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:22345601", call.getDataString());

        click(company.findViewById(R.id.btnShare));
        // The share button starts a chooser; the actual share intent rides inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(company).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text joins the company title, its share link and the app link, one per line.
        assertEquals("Golden Table Catering\nhttp://127.0.0.1:8089/share/company/1\nhttp://127.0.0.1:8089/app",
                share.getStringExtra(Intent.EXTRA_TEXT));

        click(company.findViewById(R.id.btnInstagram));
        Intent browser = shadowOf(company).getNextStartedActivity();
        assertEquals(InternalBrowser.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://instagram.example/goldentable", browser.getStringExtra("Link"));

        click(company.findViewById(R.id.btnDetails));
        WebView details = next(company, CompanyDetails.class).findViewById(R.id.wvDetail);
        // The details HTML is loaded with loadDataWithBaseURL, so the shadow's last such call
        // holds it.
        assertTrue(shadowOf(details).getLastLoadDataWithBaseURL().data.contains("<p>Buffets, coffee corners and party trays"));
    }

    @Test
    public void aCompanyWithoutPhoneOrInstagramSaysSo() {
        // The first catalogue company is the one opened as id 1; blanking its phone and Instagram
        // before opening makes the server send empty values.
        JsonObject shop = server.catalogue().getAsJsonArray("companies").get(0).getAsJsonObject();
        shop.addProperty("phone", "");
        shop.addProperty("instagram", "");
        Company company = open("1");
        click(company.findViewById(R.id.btnCall));
        assertEquals("No phone number available.", alert());
        click(company.findViewById(R.id.btnInstagram));
        assertEquals("No Instagram account available.", alert());
    }

    @Test
    public void aMemberFavouritesAndUnfavouritesWhileAGuestIsAskedToLogIn() {
        // With no member stored, the favourite button asks the guest to log in.
        click(open("2").findViewById(R.id.btnFavorite));
        assertEquals("Please log in first.", alert());

        signInSeedUser();
        click(open("2").findViewById(R.id.btnFavorite));
        // server.favourites takes a member id and lists that member's favourited company ids.
        waitFor("favourite", () -> server.favourites("1").equals(List.of("2")));
        Company again = open("2");
        // A fresh screen waits until the server's reply marks the company as faved, so the next
        // tap removes the favourite rather than adding it again.
        waitFor("faved", () -> again.company.getFaved().equals("true"));
        click(again.findViewById(R.id.btnFavorite));
        waitFor("unfavourite", () -> server.favourites("1").isEmpty());
    }

    @Test
    public void offlineTheScreenSaysSoInsteadOfWaiting() {
        // A null active network makes the app see itself offline before any request is sent.
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Company company = Robolectric.buildActivity(Company.class,
                new Intent(context(), Company.class).putExtra("CompanyID", "1")).setup().get();
        // Offline, the progress dialog is not left showing and a toast says a connection is
        // needed.
        assertFalse(company.progress.isShowing());
        assertEquals(company.getString(R.string.alert_need_internet_connection), toast());
    }

    @Test
    public void theFavouritesCompanyScreenCallsOnceTheCallPermissionIsGranted() {
        MasterActivity master = openFavouriteCompany("1");
        waitFor("company", () -> text(master, R.id.tvCompanyTitle).length() > 0);
        // The permission is not granted here, so confirming the call asks for it instead of
        // dialing.
        click(master.findViewById(R.id.btnCall));
        confirmAlert();
        ShadowActivity.PermissionsRequest asked = shadowOf(master).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        shadowOf(master.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant result is handed to the activity, as Android does after the user answers, and
        // the call then starts.
        master.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(master).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:22345601", call.getDataString());
    }

    @Test
    public void theFavouritesCompanyScreenOfflineClosesItsProgressDialog() {
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        openFavouriteCompany("1");
        // The progress dialog was the last one created and is already closed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
