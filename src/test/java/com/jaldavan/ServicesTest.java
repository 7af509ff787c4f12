/*
 * Tests a company's product list and a product's screens: the list rows, the product screen with
 * its photo slider, the details page, the offline case, and that a list opens its own product
 * while another company's list is also open. Activities are built with the company id in the
 * CompanyID extra, and their public fields are read directly.
 */
package com.jaldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServicesTest extends BackendTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aCompanysProductsListAndAProductShowsItsPhotosTitleCapacityPriceAndDetails() {
        Company company = Robolectric.buildActivity(Company.class,
                new Intent(context(), Company.class).putExtra("CompanyID", "1")).setup().get();
        // Waiting for the loaded id means the Services button is pressed on a company that has
        // finished loading.
        waitFor("the company", () -> "1".equals(company.company.getID()));
        click(company.findViewById(R.id.btnServices));
        Services services = next(company, Services.class);
        waitFor("the products", () -> services.lvServices.getAdapter() != null);
        assertEquals(3, services.lvServices.getAdapter().getItemCount());
        View row = services.lvServices.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Buffet for 10", text(row, R.id.tvServiceTitle));
        assertEquals("Capacity : 10", text(row, R.id.tvCapacity));
        assertEquals("Price : 45.5", text(row, R.id.tvPrice));
        waitFor("the thumbnail", () -> ((ImageView) row.findViewById(R.id.ivPhoto)).getDrawable() != null);

        click(row);
        Service service = next(services, Service.class);
        waitFor("the product", () -> "Buffet for 10".equals(service.tvTitle.getText().toString()));
        assertEquals("Capacity : 10", service.tvCapacity.getText().toString());
        assertEquals("45.5", service.service_item.getPrice());

        String photos = context().getString(R.string.servicesimages_url) + "/";
        // The slider's first child is taken as its ViewPager; clicking each page must start
        // ViewImage with that photo's full URL in the image extra.
        ViewPager pager = (ViewPager) service.bannerSlider.getChildAt(0);
        // Collected as a set, so neither the order of the pager's children nor a repeated page
        // affects the comparison with the two product photos.
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            click(pager.getChildAt(i));
            Intent view = shadowOf(service).getNextStartedActivity();
            assertEquals(ViewImage.class.getName(), view.getComponent().getClassName());
            opened.add(view.getStringExtra("image"));
        }
        assertEquals(Set.of(photos + "prod1.png", photos + "prod1b.png"), opened);

        click(service.rlDetail);
        Service_Details details = next(service, Service_Details.class);
        assertTrue(shadowOf(details.wvDetail).getLastLoadDataWithBaseURL().data.contains("Three main dishes, two salads"));

        // With the network off, clicking the same row again must show the need-internet toast on
        // the product screen with no progress dialog showing.
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(row);
        Service offline = next(services, Service.class);
        assertFalse(offline.progress.isShowing());
        assertEquals(offline.getString(R.string.alert_need_internet_connection), toast());
    }

    @Test
    public void aListOpensItsOwnProductWhileAnotherCompanysListIsOpen() {
        Services first = Robolectric.buildActivity(Services.class,
                new Intent(context(), Services.class).putExtra("CompanyID", "1")).setup().get();
        waitFor("the products", () -> first.lvServices.getAdapter() != null);
        Services second = Robolectric.buildActivity(Services.class,
                new Intent(context(), Services.class).putExtra("CompanyID", "2")).setup().get();
        waitFor("the other products", () -> second.lvServices.getAdapter() != null);
        // Company 1's row is clicked after company 2's list has loaded, and the title check fails
        // if the product opened is not company 1's first one.
        click(first.lvServices.findViewHolderForAdapterPosition(0).itemView);
        Service service = next(first, Service.class);
        waitFor("the product", () -> "Buffet for 10".equals(service.tvTitle.getText().toString()));
    }
}
