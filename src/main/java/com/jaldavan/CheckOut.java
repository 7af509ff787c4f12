/*
 * Shows an order's total, delivery charge and sub total, lets the user pick or add a delivery
 * address, and then passes the order on to the next booking step. Both address buttons start
 * another screen with request code 1; onActivityResult copies the returned Address into the order,
 * fills the notes field and starts HttpAsyncTask, which GETs the delivery terms for that area and
 * shop. onPostExecute updates the delivery and sub total labels and sets strSelectedAreaID, which
 * Continue needs before it moves on to the guest or logged-in flow. The amounts live in string
 * fields shared between onCreate and the task.
 */
package com.jaldavan;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldavan.entity.Address;
import com.jaldavan.entity.DeliveryCheckOut;
import com.jaldavan.entity.Order;
import com.jaldavan.entity.User;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.C;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOut extends Activity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {
    /**
     * Shown before each delivery check and dismissed in onPostExecute.
     */
    MyProgressDialog progress;

    ImageButton btnBack;
    Button btnAddAddress, btnContinue, btnTerms;
    TextView tvDetails, tvTotal, tvQuantity, tvSubTotal, tvDelivery, tvAddressHint;
    RelativeLayout rlSelectAddress;

    /**
     * Taken from the launch intent in onCreate; the chosen address fields and notes are copied
     * onto this object.
     */
    Order order;
    User user_item;
    /**
     * Replaced by the Address returned from the add or select screen.
     */
    Address address = new Address();
    EditText edtOrderDetails;
    RadioButton rbTerms;

    /**
     * Amounts are kept as strings and reparsed as floats. An empty strSelectedAreaID means no
     * address has been accepted for delivery yet.
     */
    String strDelivery = "0", strSelectedAreaID = "", strSubTotal = "0", strTotal = "0";

    //Analytics
    Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //Analytics
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.checkout);

        tvAddressHint = (TextView) findViewById(R.id.tvAddressHint);
        rbTerms = (RadioButton) findViewById(R.id.rbTerms);

        order = (Order) getIntent().getSerializableExtra("order");
        // Total is quantity times unit price, kept as a float string; for example 3 at "1.5" gives
        // "4.5". The sub total starts equal to it, since the delivery charge is "0" until an area
        // is checked.
        strTotal = Float.toString(order.getQuantity() * Float.parseFloat(order.getPrice()));
        strSubTotal = strTotal;

        edtOrderDetails = (EditText) findViewById(R.id.edtOrderDetails);

        tvQuantity = (TextView) findViewById(R.id.tvQuantity);
        tvQuantity.setText(getString(R.string.capacity) + " : " + String.valueOf(order.getQuantity()));

        tvDelivery = (TextView) findViewById(R.id.tvDelivery);
        tvDelivery.setText(getString(R.string.delivery_charges) + " : " + strDelivery + " KD");

        tvDetails = (TextView) findViewById(R.id.tvDetail);
        tvDetails.setText(order.getTitle());

        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvTotal.setText(getString(R.string.total) + " : " + strTotal + " KD");

        tvSubTotal = (TextView) findViewById(R.id.tvSubTotal);
        tvSubTotal.setText(getString(R.string.sub_total) + " : " + strSubTotal + " KD");

        btnAddAddress = (Button) findViewById(R.id.btnAddAddress);
        btnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CheckOut.this, AddAddress.class);
                startActivityForResult(intent, 1);
            }
        });

        rlSelectAddress = (RelativeLayout) findViewById(R.id.rlSelectAddress);
        rlSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CheckOut.this, SelectAddress.class);
                startActivityForResult(i, 1);
            }
        });

        // With no user, or a user whose ID is empty, only the add-address button stays visible; a
        // logged-in user sees only the select-address row. Both launch with request code 1, so
        // onActivityResult treats their results alike.
        user_item = C.getUserLogin(CheckOut.this);
        if (user_item == null) {
            rlSelectAddress.setVisibility(View.GONE);
        } else {
            if (user_item.getID().equals("")) {
                rlSelectAddress.setVisibility(View.GONE);
            } else {
                btnAddAddress.setVisibility(View.GONE);
            }
        }

        btnContinue = (Button) findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Continue needs an area accepted by the delivery check and then the terms radio
                // button checked; a failed check only shows an alert.
                if (strSelectedAreaID.equals("")) {
                    Utility.ShowAlert(CheckOut.this, getString(R.string.pleaseselect_addressinarea));
                } else if (!rbTerms.isChecked()) {
                    Utility.ShowAlert(CheckOut.this, getString(R.string.pleaseselecttermsandcondition));
                } else {
                    order.setOrderNotes(edtOrderDetails.getText().toString());
                    // No logged-in user continues as a guest
                    if (user_item == null || user_item.getID().equals("")) {
                        Intent intent = new Intent(CheckOut.this, GuestCheckOut.class);
                        intent.putExtra("order", getIntent().getSerializableExtra("order"));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(CheckOut.this, SelectDate.class);
                        intent.putExtra("order", getIntent().getSerializableExtra("order"));
                        startActivity(intent);
                    }
                }
            }
        });

        btnTerms = (Button) findViewById(R.id.btnTerms);
        btnTerms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CheckOut.this, TermsAndConditions.class);
                intent.putExtra("order", getIntent().getSerializableExtra("order"));
                startActivity(intent);
            }
        });

        // The side menu is hidden on this screen, leaving back as the only navigation button.
        ImageButton btnSideMenu = (ImageButton) findViewById(R.id.btnSideMenu);
        btnSideMenu.setVisibility(View.GONE);

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case (1):
            {
                // A cancelled result leaves the current address and area untouched.
                if (resultCode == Activity.RESULT_OK) {
                    address = (Address) data.getSerializableExtra("address");
                    // The new area counts as chosen only once the delivery check below accepts it.
                    strSelectedAreaID = "";

                    // Shown before the task starts; onPostExecute dismisses it first, whatever the
                    // reply.
                    progress = MyProgressDialog.show(CheckOut.this, null, null, true, false, null);
                    // The query is appended to the resource text as is, with area_id taken from
                    // the returned address and shop_id from the order.
                    new HttpAsyncTask().execute(getString(R.string.checkdelivery_url) + "area_id=" +
                            address.getAreaID() + "&shop_id=" + order.getShopID(), address.getAreaID());

                    // These copies run right after the task is started, while the check is still
                    // in the background, so the order holds the new address even if the area is
                    // later refused.
                    order.setID(address.getID());
                    order.setAddress(address.getAddress());
                    order.setProvinceID(address.getProvinceID());
                    order.setAreaID(address.getAreaID());
                    order.setBlock(address.getBlock());
                    order.setStreet(address.getStreet());
                    order.setQada(address.getQada());
                    order.setQasima(address.getQasima());
                    order.setBuilding(address.getBuilding());
                    order.setFloor(address.getFloor());
                    order.setFlat(address.getFlat());
                    order.setAddressNotes(address.getNotes());

                    btnAddAddress.setText(	getString(R.string.change_address));
                    tvAddressHint.setText(getString(R.string.change_address));

                    edtOrderDetails.setVisibility(View.VISIBLE);

                    // The five fixed parts are always joined, even when empty, while the six
                    // optional parts below are added only when non-empty.
                    String strDetails = "";
                    strDetails = address.getAddress() + "," +
                            address.getProvinceName() + "," + address.getAreaName() + "," +
                            address.getBlock() + "," + address.getStreet();
                    // Each part is comma-separated. For example, street "5" followed by building
                    // "12" ends in ",5,12".
                    if (!address.getQada().equals(""))
                    {
                        strDetails += "," + address.getQada();
                    }
                    if (!address.getQasima().equals(""))
                    {
                        strDetails += "," + address.getQasima();
                    }
                    if (!address.getBuilding().equals(""))
                    {
                        strDetails += "," + address.getBuilding();
                    }
                    if (!address.getFloor().equals(""))
                    {
                        strDetails += "," + address.getFloor();
                    }
                    if (!address.getFlat().equals(""))
                    {
                        strDetails += "," + address.getFlat();
                    }
                    if (!address.getNotes().equals(""))
                    {
                        strDetails += "," + address.getNotes();
                    }

                    // Overwrites any notes typed for a previous address.
                    edtOrderDetails.setText(strDetails);
                    // Later edits in the field are copied into order when Continue is pressed.
                    order.setOrderNotes(edtOrderDetails.getText().toString());
                }
                break;
            }
        }
    }

    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        // urls[0] is the request URL, urls[1] the selected area ID
        String strAreaID;

        @Override
        protected String doInBackground(String... urls) {
            // Kept for onPostExecute, which marks the area as chosen only when the server accepts
            // delivery to it. Continue only tests that strSelectedAreaID is non-empty.
            strAreaID = urls[1];

            // Runs on a background thread; the returned string is handed to onPostExecute on the
            // UI thread.
            return GET(urls[0]);
        }
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            try {
                progress.dismiss();

                // A failed GET yields "", and a missing content stream yields "Did not work!";
                // neither is JSON, so both end in the request-failed toast with strSelectedAreaID
                // still empty.
                JSONObject jsonObject = new JSONObject(result);
                JSONObject res = jsonObject.getJSONObject("result");

                String success = res.getString("success");
                // A success of "0" means the server refused the area; each message in its error
                // array is shown as its own alert and the area stays unselected.
                if (success.equals("0")) {
                    JSONArray errors = res.getJSONArray("error");
                    for (int j = 0; j < errors.length(); j++) {
                        String error = errors.getString(j);

                        Utility.ShowAlert(CheckOut.this, error);
                    }
                } else {
                    JSONObject checkout_obj = res.getJSONObject("data");

                    DeliveryCheckOut delivery = new DeliveryCheckOut();
                    delivery.setDeliveryCost(checkout_obj.getString("delivery_cost"));
                    delivery.setMinimumCharges(checkout_obj.getString("minimum_charges"));
                    delivery.setDeliveryTime(checkout_obj.getString("delivery_time"));

                    strDelivery = delivery.getDeliveryCost();
                    tvDelivery.setText(getString(R.string.delivery_charges) + " : " + strDelivery + " KD");
                    // Sub total is recomputed from strTotal rather than the previous sub total, so
                    // changing address replaces the old charge instead of adding to it: total
                    // "4.5" with delivery "1" gives "5.5".
                    strSubTotal = Float.toString(Float.parseFloat(strTotal) + Float.parseFloat(strDelivery));
                    tvSubTotal.setText(getString(R.string.sub_total) + " : " + strSubTotal + " KD");
                    strSelectedAreaID = strAreaID;

                    // Falling below the shop's minimum only alerts; the area is already selected,
                    // so Continue is still allowed. For example, minimum "10" against sub total
                    // "5.5" shows the alert.
                    if (Float.parseFloat(delivery.getMinimumCharges()) > Float.parseFloat(strSubTotal)) {
                        Utility.ShowAlert(CheckOut.this, getString(R.string.minimumcharges) + " : " + delivery.getMinimumCharges() + " KD");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utility.showToast(CheckOut.this, getString(R.string.request_failed));
            }
        }
    }

    /**
     * Blocking GET that returns the whole body; any exception is logged and the empty initial
     * result is returned, so callers treat "" as failure and run it off the UI thread.
     */
    public static String GET(String url){
        InputStream inputStream = null;
        String result = "";
        try {

            // create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // make GET request to the given URL
            HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

            // receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();

            // convert inputstream to string
            if(inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";

        } catch (Exception e) {
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }

        return result;
    }

    private static String convertInputStreamToString(InputStream inputStream) throws IOException{
        // Uses the default charset; readLine drops line terminators and lines are joined with
        // nothing between them, so a multi-line body comes back as one line, which JSON parsing
        // still accepts.
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;
    }


    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
        final Calendar c = Calendar.getInstance();
        TimePickerDialog tp = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                Log.d("Original", "Got clicked");
            }

        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        tp.show();
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int i, int i1) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        //Analytics
        mTracker.setScreenName("Check Out");
        // Sent on every resume, so returning from any screen launched here records another "Check
        // Out" view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
