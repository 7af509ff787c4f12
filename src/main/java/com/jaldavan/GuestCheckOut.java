/*
 * Collects a guest's contact details and a requested date and time, then places the order passed
 * in by the launching intent. The date button runs a chain of two pickers, SelectDate (request 1)
 * and then SelectTimeActivity (request 2), which fill strDate and strTime. Continue validates the
 * fields in order and, when the device is online, runs uploadToServer. That task posts the contact
 * fields, the Order's address fields and a one-item JSON list on a background thread.
 * onPostExecute reads the server's success flag and either restarts the app at MasterActivity in a
 * fresh task or shows the server's error.
 */
package com.jaldavan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.jaldavan.entity.Order;
import com.jaldavan.entity.items;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.OnClick;
import com.jaldavan.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestCheckOut extends Activity {

    Button btnContinue, btnSelectDateTime;
    /**
     * Read from the "order" extra in onCreate and used only in doInBackground. If the extra is
     * missing, the getters there throw, the exception is caught, and the user sees the
     * failed-request toast.
     */
    Order order;
    EditText edtContactName, edtNumber, edtEmail;
    /**
     * An empty string means nothing has been chosen yet; the Continue checks rely on this to
     * require both a date and a time before sending.
     */
    String strDate="", strTime="";
    MyProgressDialog progress;
    Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the shared Tracker instance.
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();
        setContentView(R.layout.guestcheckout);

        order = (Order)getIntent().getSerializableExtra("order");

        edtContactName = (EditText)findViewById(R.id.edtContactPersonName);
        edtNumber = (EditText)findViewById(R.id.edtNumber);
        edtEmail = (EditText)findViewById(R.id.edtEmail);

        btnContinue = (Button)findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each check returns at the first problem, in this order: name, number, empty
                // email, email format, date, time. The first three report through a dialog and the
                // rest through a toast.
                if(edtContactName.getText().toString().equals("")) {
                    Utility.ShowAlert(GuestCheckOut.this, getString(R.string.pleaseenter_contactname));
                    return;
                } else if(edtNumber.getText().toString().equals("")) {
                    Utility.ShowAlert(GuestCheckOut.this, getString(R.string.pleaseenter_number));
                    return;
                } else if(edtEmail.getText().toString().equals("")) {
                    Utility.ShowAlert(GuestCheckOut.this, getString(R.string.email_missing));
                    return;
                } else if(!Utility.isEmailValid(edtEmail.getText().toString())) {
                    Utility.showToast(GuestCheckOut.this, getString(R.string.enter_validemail));
                    return;
                } else if(strDate.equals("")) {
                    Utility.showToast(GuestCheckOut.this, getString(R.string.select_date));
                    return;
                } else if(strTime.equals("")) {
                    Utility.showToast(GuestCheckOut.this, getString(R.string.select_time));
                    return;
                }

                if(Utility.isConnected(GuestCheckOut.this)) {
                    // Shown before the task starts and dismissed in onPostExecute, so it stays up
                    // for the whole request.
                    progress = MyProgressDialog.show(GuestCheckOut.this, null, null, true, false, null);
                    uploadToServer u = new uploadToServer();
                    // The argument order is name, phone, email. It must match params[0..2] in
                    // doInBackground.
                    u.execute(edtContactName.getText().toString(),edtNumber.getText().toString(), edtEmail.getText().toString());
                } else {
                    Utility.showToast(GuestCheckOut.this, getString(R.string.alert_need_internet_connection));
                }


            }
        });

        btnSelectDateTime = (Button)findViewById(R.id.btnSelectDateTime);
        btnSelectDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(GuestCheckOut.this, SelectDate.class), 1);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Backing out of either picker gives a non-OK result, which leaves the stored values
        // unchanged.
        switch (requestCode) {
            case 1:
                if(resultCode == RESULT_OK) {
                    // Once a date is chosen the time picker opens right away, so one tap on the
                    // button walks through both pickers. If the time picker is then cancelled,
                    // strTime keeps its earlier value, which is still empty on the first pass and
                    // so blocks Continue.
                    strDate = data.getStringExtra("date");
                    startActivityForResult(new Intent(GuestCheckOut.this, SelectTimeActivity.class),2);
                }
                break;
            case 2:
                if(resultCode == RESULT_OK) {
                    strTime = data.getStringExtra("time");
                }
                break;
        }

    }


    public class uploadToServer extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Stays empty when any step below throws; onPostExecute then fails to parse it and
            // shows the failed-request toast.
            String response = "";

            try {
                ContentType contentType =  ContentType.create("text/plain", "UTF-8");
                HttpParams httpParams = new BasicHttpParams();
                HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
                // As in the reset request, the 100-continue handshake is skipped and the body is
                // sent at once.
                httpParams.setBooleanParameter("http.protocol.expect-continue", false);
                HttpClient httpClient = new DefaultHttpClient(httpParams);

                HttpPost httpPost = new HttpPost(getString(R.string.guestorder_url));

                MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
                multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                multipartEntity.addPart("name", new StringBody(params[0], contentType));
                multipartEntity.addPart("phone", new StringBody(params[1], contentType));
                multipartEntity.addPart("email", new StringBody(params[2], contentType));


                // The address and note parts all come from the Order passed in; this screen's own
                // fields supply only the name, phone and email.
                multipartEntity.addPart("address", new StringBody(order.getAddress(), contentType));
                multipartEntity.addPart("province_id", new StringBody(order.getProvinceID(), contentType));
                multipartEntity.addPart("area_id", new StringBody(order.getAreaID(), contentType));
                multipartEntity.addPart("block", new StringBody(order.getBlock(), contentType));
                multipartEntity.addPart("street", new StringBody(order.getStreet(), contentType));
                multipartEntity.addPart("gada", new StringBody(order.getQada(), contentType));
                multipartEntity.addPart("qasima", new StringBody(order.getQasima(), contentType));
                multipartEntity.addPart("building", new StringBody(order.getBuilding(), contentType));
                multipartEntity.addPart("floor", new StringBody(order.getFloor(), contentType));
                multipartEntity.addPart("flat_house", new StringBody(order.getFlat(), contentType));
                multipartEntity.addPart("notes", new StringBody(order.getAddressNotes(), contentType));
                multipartEntity.addPart("order_notes", new StringBody(order.getOrderNotes(), contentType));
                multipartEntity.addPart("option_id", new StringBody("1", contentType));
                // The date and time are joined with one space, so date D and time T are sent as "D
                // T". Both are non-empty here because Continue checks them first.
                multipartEntity.addPart("requested_time", new StringBody(strDate + " " + strTime, contentType));
                // The order holds a single service, so items is a one-element list built from its
                // service ID and quantity, which Gson turns into a JSON array with one object.
                List<items> itemList = new ArrayList<>();
                items item = new items();
                item.setProductID(order.getServiceID());
                item.setQty(order.getQuantity());
                itemList.add(item);
                String json = new Gson().toJson(itemList);
                multipartEntity.addPart("items", new StringBody(json));


                httpPost.setEntity(multipartEntity.build());

                // A blocking network call, which is why it runs in doInBackground and not on the
                // UI thread.
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                response = EntityUtils.toString(httpEntity);

                Log.v("log_tag", "In the try Loop" + response);

            } catch (Exception ex) {
                Log.v("log_tag", "Error in http connection " + ex.toString());
            }
            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progress.dismiss();
            try {
                progress.dismiss();
                // An empty or non-JSON result throws JSONException, which is caught below and
                // shown as a failed request.
                JSONObject root = new JSONObject(result);
                JSONObject resultObject = root.getJSONObject("result");
                String strSuccess = resultObject.getString("success");


                // The flag is compared as the string "1", so a numeric 1 from the server matches,
                // while a boolean true reads as "true" and goes to the error branch.
                if(strSuccess.equals("1")) {
                    // The listener runs when the alert's button is pressed, so the restart waits
                    // until the user acknowledges the confirmation.
                    Utility.ShowAlert(GuestCheckOut.this, getString(R.string.order_has_been_added), new OnClick() {
                        @Override
                        public void obButtonClicked(Object value) {
                            Intent intent = new Intent(GuestCheckOut.this, MasterActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes every activity in the task
                            // before MasterActivity starts, so Back cannot return to the checkout
                            // screens; finish() then ends this one as well.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                } else {
                    // If the "error" key is missing, getString throws and the catch below shows
                    // the failed-request toast instead.
                    Utility.ShowAlert(GuestCheckOut.this, resultObject.getString("error"));
                }


            } catch (JSONException e) {
                e.printStackTrace();
                Utility.showToast(GuestCheckOut.this, getString(R.string.request_failed));
            }


        }

    }



    @Override
    protected void onResume() {
        super.onResume();
        // Sends a "Guest CheckOut" screen view each time the activity returns to the foreground.
        mTracker.setScreenName("Guest CheckOut");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


}
