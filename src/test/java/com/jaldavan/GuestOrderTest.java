/*
 * Takes a guest through an order from Service to OrderOptions, CheckOut, AddAddress,
 * GuestCheckOut, SelectDate and SelectTimeActivity, checks each refusal on the way, and then
 * checks the fields the backend recorded. openService and addAddress come from MemberOrderTest. A
 * second test starts GuestCheckOut directly with an Order extra and preset date and time fields,
 * so that it can see a failed request reported. A third test checks that signing in from
 * OrderOptions leads to the members' form of CheckOut.
 */
package com.jaldavan;

import static com.jaldavan.MemberOrderTest.addAddress;
import static com.jaldavan.MemberOrderTest.openService;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jaldavan.entity.Order;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.Map;

public class GuestOrderTest extends BackendTestBase {

    private OrderOptions orderOptions(String productId) {
        Service service = openService(server, productId);
        click(service.btnOrderNow);
        return next(service, OrderOptions.class);
    }

    /**
     * Continues with the date picker's default date. The caller must then take the
     * SelectTimeActivity that follows, because a SelectTimeActivity is started after each pickDate
     * call.
     */
    private void pickDate(GuestCheckOut guest) {
        click(guest.btnSelectDateTime);
        SelectDate date = next(guest, SelectDate.class);
        click(date.btnContinue);
        returnTo(guest, date);
    }

    @Test
    public void guestOrdersWithANewAddressOnceTheContactFormIsComplete() {
        OrderOptions options = orderOptions("1");
        click(options.rlGuestUser);
        CheckOut checkOut = next(options, CheckOut.class);
        // A guest has no saved addresses, so the address picker row is hidden and only the add
        // button is used.
        assertEquals(View.GONE, checkOut.rlSelectAddress.getVisibility());
        click(checkOut.btnAddAddress);
        AddAddress form = next(checkOut, AddAddress.class);
        click(form.btnSave);
        assertEquals("Please enter an address name.", alert());
        // Province row 1 and area row 0 are recorded later as province_id 2 and area_id 3, with
        // block 4 and street 9 set by addAddress, which gives the expected "Office 2 3 4 9".
        addAddress(form, "Office", 1, 0);
        returnTo(checkOut, form);
        // The delivery check answers asynchronously, so the 2.5 KD charge text is polled rather
        // than read once.
        waitFor("delivery check", () -> text(checkOut, R.id.tvDelivery).equals("Delivery charges : 2.5 KD"));
        checkOut.rbTerms.setChecked(true);
        click(checkOut.btnContinue);

        GuestCheckOut guest = next(checkOut, GuestCheckOut.class);
        // Each press of Continue reports only the first missing item, in this order: name, phone,
        // email, valid email, date, time. The first three come as alerts and the rest as toasts.
        click(guest.btnContinue);
        assertEquals("Please enter the contact name.", alert());
        guest.edtContactName.setText("Huda");
        click(guest.btnContinue);
        assertEquals("Please enter a phone number.", alert());
        guest.edtNumber.setText("99887766");
        click(guest.btnContinue);
        assertEquals("Please enter your email.", alert());
        guest.edtEmail.setText("huda@");
        click(guest.btnContinue);
        assertEquals("Please enter a valid email.", toast());
        guest.edtEmail.setText("huda@example.com");
        click(guest.btnContinue);
        assertEquals("Please select a date.", toast());
        pickDate(guest);
        // Backing out of the time screen leaves the time unset, so Continue then asks for a time,
        // and the empty orders list shows that nothing was sent.
        SelectTimeActivity time = next(guest, SelectTimeActivity.class);
        time.onBackPressed();
        returnTo(guest, time);
        click(guest.btnContinue);
        assertEquals("Please select a time.", toast());
        assertEquals(0, server.orders().size());

        pickDate(guest);
        time = next(guest, SelectTimeActivity.class);
        time.tpTime.setHour(18);
        time.tpTime.setMinute(30);
        click(time.btnContinue);
        returnTo(guest, time);
        click(guest.btnContinue);
        waitForAlert("Your order has been placed successfully.");
        confirmAlert();
        assertEquals(MasterActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        Map<String, String> order = server.orders().get(0);
        // A guest order carries an empty user_id.
        assertEquals("", order.get("user_id"));
        assertEquals("Huda 99887766 huda@example.com", order.get("name") + " " + order.get("phone") + " " + order.get("email"));
        assertEquals("Office 2 3 4 9", order.get("address") + " " + order.get("province_id") + " " + order.get("area_id")
                + " " + order.get("block") + " " + order.get("street"));
        assertEquals("[{\"product_id\":\"1\",\"qty\":1}]", order.get("items"));
        // The recorded date is today plus three days, which is what the untouched picker gives.
        // MONTH gets 1 added because Calendar months start at 0, and month and day are not
        // zero-padded, as in "2030-1-5".
        Calendar min = Calendar.getInstance();
        min.add(Calendar.DATE, 3);
        assertEquals(min.get(Calendar.YEAR) + "-" + (min.get(Calendar.MONTH) + 1) + "-" + min.get(Calendar.DAY_OF_MONTH) + " 18:30:00",
                order.get("requested_time"));
    }

    @Test
    public void aServerErrorWhilePlacingTheGuestOrderShowsThatTheRequestFailed() {
        Order order = new Order();
        order.setServiceID("1");
        order.setQuantity(1);
        GuestCheckOut guest = Robolectric.buildActivity(GuestCheckOut.class,
                new Intent(context(), GuestCheckOut.class).putExtra("order", order)).setup().get();
        guest.edtContactName.setText("Huda");
        guest.edtNumber.setText("99887766");
        guest.edtEmail.setText("huda@example.com");
        // strDate and strTime are set directly in the same formats as the recorded requested_time,
        // which skips both pickers.
        guest.strDate = "2030-1-5";
        guest.strTime = "18:30:00";
        // Only the guest-order path is broken, so the request failure shows as the request_failed
        // toast and no order is recorded.
        server.breakPath("/api/guestorder");
        click(guest.btnContinue);
        waitForToast(guest.getString(R.string.request_failed));
        assertEquals(0, server.orders().size());
    }

    @Test
    public void signingInFromOrderOptionsContinuesToTheMembersCheckOut() {
        OrderOptions options = orderOptions("2");
        click(options.rlSignin);
        Login login = next(options, Login.class);
        ((EditText) login.findViewById(R.id.edtEmail)).setText("sara@example.com");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("secret123");
        click(login.findViewById(R.id.btnSignIn));
        // Login answers asynchronously. Its result is handed to OrderOptions only once it is
        // finishing, and OrderOptions is then expected to start CheckOut on its own.
        waitFor("log-in", login::isFinishing);
        returnTo(options, login);
        CheckOut checkOut = next(options, CheckOut.class);
        assertEquals("Coffee corner", text(checkOut, R.id.tvDetail));
        // A signed-in member sees the saved-address picker, and the add-address button is hidden.
        assertEquals(View.VISIBLE, checkOut.rlSelectAddress.getVisibility());
        assertEquals(View.GONE, checkOut.btnAddAddress.getVisibility());
    }
}
