/*
 * Lets the user pick a time of day, then either returns it to the caller or submits an order to
 * the server. The Continue handler formats the time and checks the login: a null login does
 * nothing, an empty ID returns the time with RESULT_OK, and otherwise the order and date are read
 * from the intent, a progress dialog opens and uploadToServer runs. That task posts a multipart
 * form on a background thread, and onPostExecute, back on the UI thread, closes the dialog and
 * reads result.success from the reply. The fields order, strDate and strTime are written by the
 * click handler before the task starts and read by doInBackground.
 */
package com.jaldavan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.jaldavan.entity.Order;
import com.jaldavan.entity.User;
import com.jaldavan.entity.items;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.C;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectTimeActivity extends Activity {
    TimePicker tpTime;
    Button btnContinue;

    String strDate;
    String strTime;
    Tracker mTracker;
    MyProgressDialog progress ;
    /**
     * Read from the intent only on the submit path, just before the task starts, and used by
     * doInBackground for the notes, service ID and quantity.
     */
    Order order;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.timepiker);
        tpTime = (TimePicker)findViewById(R.id.picker);






        btnContinue  = (Button) findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                int hour = tpTime.getCurrentHour();
                int minute = tpTime.getCurrentMinute();

                // Each part is zero-padded to two digits, so hour 9 and minute 5 give "09:05", and
                // strTime becomes "09:05:00" because the seconds are always zero.
                String time = String.format("%02d:%02d", hour, minute);
                strTime = time +":00";

                //check if the user login
                User userLogin = C.getUserLogin(SelectTimeActivity.this);
                if (userLogin == null) {
                    return;
                }else if (userLogin.getID().equals("")) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("time", strTime);

                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                    return;
                }

                // Both values come from the intent that SelectDate builds; they must be set here,
                // before execute, because doInBackground reads them.
                order = (Order)getIntent().getSerializableExtra("order");
                strDate = getIntent().getStringExtra("date");
                // Without a connection only a toast appears, and no dialog is opened that would
                // need closing.
                if (Utility.isConnected(SelectTimeActivity.this)) {

                    progress = MyProgressDialog.show(SelectTimeActivity.this, null, null,
                            true, false, null);

                    //send the order to the server
                    new uploadToServer().execute(userLogin.getID(), order.getID());

                } else {
                    Utility.showToast(SelectTimeActivity.this, getString(R.string.alert_need_internet_connection));
                }

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();

        mTracker.setScreenName("Select Time");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Takes the user ID and the order's ID as its two params and yields the raw reply body from
     * doInBackground to onPostExecute.
     */
    public class uploadToServer extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            try {


                // Every form part below is sent with this plain-text UTF-8 type.
                ContentType contentType = ContentType.create("text/plain", "UTF-8");

                //set the configuration of the client
                HttpParams httpParams = new BasicHttpParams();
                HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
                // Turns off the Expect: 100-continue handshake, so the body is sent with the
                // request instead of waiting for the server's go-ahead.
                httpParams.setBooleanParameter("http.protocol.expect-continue", false);

                HttpClient client = new DefaultHttpClient(httpParams);

                //post the data
                HttpPost httppost = new HttpPost(getString(
                        R.string.order_url));

                MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();

                // Browser-compatible mode writes only the basic part headers, as an HTML form post
                // would.
                multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

                multipartEntity.addPart("user_id", new StringBody(params[0], contentType));
                multipartEntity.addPart("address_id", new StringBody(params[1], contentType));
                multipartEntity.addPart("order_notes", new StringBody(order.getOrderNotes(), contentType));
                // option_id is always sent as 1, whatever the order holds.
                multipartEntity.addPart("option_id", new StringBody("1", contentType));
                // Date and time are joined with one space; a date of "<year>-1-7" and a time of
                // "09:05:00" give "<year>-1-7 09:05:00".
                multipartEntity.addPart("requested_time", new StringBody(strDate+" "+strTime, contentType));

                // The items part is a one-element JSON array built from the order's service ID and
                // quantity, which Gson serializes using the field names of the items class.
                List<items> itemsList = new ArrayList<items>();
                items objitems = new items();
                objitems.setProductID(order.getServiceID());
                objitems.setQty(order.getQuantity());
                itemsList.add(objitems);

                Gson gson = new Gson();
                String strItems = gson.toJson(itemsList);

                multipartEntity.addPart("items", new StringBody(strItems, contentType));

                httppost.setEntity(multipartEntity.build());

                //try to execute it
                HttpResponse response = client.execute(httppost);

                HttpEntity resEntiry = response.getEntity();

                // The whole reply body is read into one string, whatever the HTTP status, and
                // parsed in onPostExecute.
                return EntityUtils.toString(resEntiry);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception yields "", which new JSONObject rejects below, so that path ends with
            // the dialog closed and a failed-request message.
            return "";
        }



        //handle the result
        @Override
        protected void onPostExecute(String strResult) {
            super.onPostExecute(strResult);
            // Runs on the UI thread, so the dialog opened by the click handler can be dismissed
            // here before the reply is checked.
            progress.dismiss();
            String success ="";
            String error="";

            try {
                progress.dismiss();
                // The reply must be an object holding a result object; a body that is not JSON, or
                // has no result, goes to the catch below.
                JSONObject jsonObjectResult = new JSONObject(strResult).getJSONObject("result");

                success = jsonObjectResult.getString("success");

                // Only the string "1" counts as success; every other value takes the error branch.
                if (success.equals("1")) {


                    Utility.ShowAlert(SelectTimeActivity.this, getString(R.string.order_has_been_added), new OnClick() {

                        @Override
                        public void obButtonClicked(Object object) {


                            // NEW_TASK together with CLEAR_TASK removes every activity in the
                            // task, so once the alert is closed MasterActivity is the only screen
                            // left and Back cannot return to the order flow.
                            Intent intent = new Intent(SelectTimeActivity.this, MasterActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            startActivity(intent);
                            finish();

                        }
                    });

                } else {
                    // Any other success value expects an "error" string. If it is absent, the
                    // JSONException is caught and a failed-request message appears.
                    error = jsonObjectResult.getString("error");
                    Utility.ShowAlert(SelectTimeActivity.this, error);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // The toast is the only feedback for a reply that cannot be parsed; the activity
                // stays open, so the user can press Continue again.
                Utility.showToast(SelectTimeActivity.this, getString(R.string.request_failed));
            }



        }
    }


}
