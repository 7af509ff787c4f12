/*
 * Drives a signed-in member's order through Service, CheckOut, TermsAndConditions, SelectAddress
 * or AddAddress, SelectDate and SelectTimeActivity, then reads the order the backend recorded.
 * openService, clickRow and addAddress are static because GuestOrderTest uses them too. The
 * delivery check made after an address is chosen answers asynchronously, so its results are
 * awaited with waitFor, waitForAlert or waitForToast. Prices follow the seed products: product 1
 * costs 45.5 KD.
 */
package com.jaldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldavan.backend.BackendServer;
import com.jaldavan.entity.Order;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.Map;

public class MemberOrderTest extends BackendTestBase {

    /** The Service screen opened as the services list opens it, with the product built from the backend's data. */
    static Service openService(BackendServer server, String productId) {
        // The entity type is written with its full name because the screen class is also called
        // Service. If no product matches productId, the entity is sent with no fields set.
        com.jaldavan.entity.Service service = new com.jaldavan.entity.Service();
        for (JsonElement e : server.catalogue().getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("id").getAsString().equals(productId)) continue;
            service.setID(productId);
            service.setPrice(p.get("price").getAsString());
            service.setCapacity(p.get("capacity").getAsString());
            service.setLogo(p.get("img_thumb").getAsString());
            service.setTitle(p.get("title").getAsString());
            service.setShopID(p.get("shop_id").getAsString());
        }
        Service screen = Robolectric.buildActivity(Service.class,
                new Intent(context(), Service.class).putExtra("Service", service)).setup().get();
        // The screen loads its details asynchronously; a non-empty title shows that they have
        // arrived.
        waitFor("service details", () -> screen.tvTitle.getText().length() > 0);
        return screen;
    }

    static void clickRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null until the row is bound, so the click waits
        // for it.
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Fills the AddAddress form, picking the province and area in their lists by position, and saves it. */
    static void addAddress(AddAddress form, String name, int province, int area) {
        // Block is always "4" and street "9". The caller must return the form to its parent with
        // returnTo after the save.
        form.edtAddressName.setText(name);
        click(form.rlProvince);
        SelectProvince provinces = next(form, SelectProvince.class);
        clickRow(provinces.lvProvince, province);
        click(provinces.btnDone);
        returnTo(form, provinces);
        click(form.rlArea);
        SelectArea areas = next(form, SelectArea.class);
        clickRow(areas.lvArea, area);
        click(areas.btnDone);
        returnTo(form, areas);
        form.edtBlock.setText("4");
        form.edtStreet.setText("9");
        click(form.btnSave);
    }

    private CheckOut checkOut(Service service) {
        click(service.btnOrderNow);
        return next(service, CheckOut.class);
    }

    private void selectAddress(CheckOut checkOut, int position) {
        click(checkOut.rlSelectAddress);
        SelectAddress select = next(checkOut, SelectAddress.class);
        clickRow(select.lvAddressRecyclerView, position);
        click(select.btnDone);
        returnTo(checkOut, select);
    }

    @Test
    public void memberOrdersThroughCheckOutTermsDateAndTime() {
        signInSeedUser();
        Service service = openService(server, "1");
        // With quantity 2 the total is 2 × 45.5 = 91.0 KD.
        service.npQuantity.setValue(2);
        CheckOut first = checkOut(service);
        assertEquals("Buffet for 10", text(first, R.id.tvDetail));
        assertEquals("Capacity : 2", text(first, R.id.tvQuantity));
        assertEquals("Total : 91.0 KD", text(first, R.id.tvTotal));
        // Continue without an address is refused before any other check.
        click(first.btnContinue);
        assertEquals("Please add or select a delivery address.", alert());

        click(first.btnTerms);
        TermsAndConditions terms = next(first, TermsAndConditions.class);
        // Agreeing starts a new CheckOut that still shows the 91.0 total. The rest of the test
        // uses this new screen and leaves first behind.
        click(terms.btnAgree);
        CheckOut checkOut = next(terms, CheckOut.class);
        assertEquals("Total : 91.0 KD", text(checkOut, R.id.tvTotal));

        selectAddress(checkOut, 0);
        // The subtotal 92.5 is the 91.0 total plus the 1.5 KD delivery charge for the seed
        // address.
        waitFor("delivery check", () -> text(checkOut, R.id.tvSubTotal).equals("Subtotal : 92.5 KD"));
        assertEquals("Delivery charges : 1.5 KD", text(checkOut, R.id.tvDelivery));
        // Order details are prefilled with the saved address's fields joined by commas. The
        // appended text goes into order_notes as it stands.
        assertEquals("Home,Capital,Sharq,3,12,7,2,5,Ring twice", checkOut.edtOrderDetails.getText().toString());
        checkOut.edtOrderDetails.append(", gate code 42");
        click(checkOut.btnContinue);
        assertEquals("Please accept the terms and conditions.", alert());
        checkOut.rbTerms.setChecked(true);
        click(checkOut.btnContinue);

        SelectDate date = next(checkOut, SelectDate.class);
        // The date picker opens on today plus three days.
        Calendar min = Calendar.getInstance();
        min.add(Calendar.DATE, 3);
        assertEquals(min.get(Calendar.DAY_OF_MONTH), date.dpDate.getDayOfMonth());
        click(date.btnContinue);
        SelectTimeActivity time = next(date, SelectTimeActivity.class);
        time.tpTime.setHour(9);
        time.tpTime.setMinute(5);
        click(time.btnContinue);
        // The time screen places the order itself, with no return to the date screen.
        waitForAlert("Your order has been placed successfully.");
        confirmAlert();
        assertEquals(MasterActivity.class.getName(), shadowOf(time).getNextStartedActivity().getComponent().getClassName());

        Map<String, String> order = server.orders().get(0);
        assertEquals("1", order.get("user_id"));
        assertEquals("1", order.get("address_id"));
        assertEquals("[{\"product_id\":\"1\",\"qty\":2}]", order.get("items"));
        assertEquals("Home,Capital,Sharq,3,12,7,2,5,Ring twice, gate code 42", order.get("order_notes"));
        assertEquals(min.get(Calendar.YEAR) + "-" + (min.get(Calendar.MONTH) + 1) + "-" + min.get(Calendar.DAY_OF_MONTH) + " 09:05:00",
                order.get("requested_time"));
    }

    @Test
    public void newAddressIsStoredAndTheDeliveryCheckWarnsRefusesOrFails() {
        signInSeedUser();
        CheckOut checkOut = checkOut(openService(server, "1"));
        click(checkOut.rlSelectAddress);
        SelectAddress select = next(checkOut, SelectAddress.class);
        click(select.btnAddNewAddress);
        AddAddress form = next(select, AddAddress.class);
        // Province row 4 and area row 0 are recorded as area_id 7 on the second stored address.
        addAddress(form, "Farm", 4, 0);
        returnTo(select, form);
        waitFor("the new address listed", () -> select.address_list.size() == 2);
        assertEquals("7", server.addresses().get(1).get("area_id"));
        clickRow(select.lvAddressRecyclerView, 1);
        click(select.btnDone);
        returnTo(checkOut, select);
        // With quantity 1 and the 45.5 price, the 48.5 subtotal implies a 3.0 KD charge for that
        // area, shown together with the minimum-charge warning.
        waitForAlert("Minimum charges : 100 KD");
        assertEquals("Subtotal : 48.5 KD", text(checkOut, R.id.tvSubTotal));

        CheckOut elsewhere = checkOut(openService(server, "6"));
        selectAddress(elsewhere, 0);
        // Product 6's shop refuses the seed address's area.
        waitForAlert("Clean Home Co. does not deliver to Sharq");
        // Even with the terms accepted, an area that was refused counts as no address.
        elsewhere.rbTerms.setChecked(true);
        click(elsewhere.btnContinue);
        assertEquals("Please add or select a delivery address.", alert());

        // The area accepted above is no longer chosen once the check of another fails.
        checkOut.rbTerms.setChecked(true);
        // Breaking the delivery check makes picking address 0 again end in the request_failed
        // toast, and Continue must then start nothing.
        server.breakPath("/api/checkdelivery");
        selectAddress(checkOut, 0);
        waitForToast(checkOut.getString(R.string.request_failed));
        click(checkOut.btnContinue);
        assertNull(shadowOf(checkOut).getNextStartedActivity());
    }

    @Test
    public void aServerErrorWhilePlacingTheOrderShowsThatTheRequestFailed() {
        signInSeedUser();
        // SelectTimeActivity is built directly with an order and date extra, so only the order
        // request is made. Breaking it must leave the backend with no order.
        Order order = new Order();
        order.setID("1");
        order.setServiceID("1");
        order.setQuantity(1);
        SelectTimeActivity time = Robolectric.buildActivity(SelectTimeActivity.class, new Intent(context(), SelectTimeActivity.class)
                .putExtra("order", order).putExtra("date", "2030-1-5")).setup().get();
        server.breakPath("/api/order");
        click(time.btnContinue);
        waitForToast(time.getString(R.string.request_failed));
        assertEquals(0, server.orders().size());
    }
}
