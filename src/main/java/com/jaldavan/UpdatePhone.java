/*
 * Lets the user change the phone number of the User passed in the launching intent's "User" extra,
 * and returns the updated User to the caller. onCreate fills the field with the current phone and
 * wires the buttons. Done checks for a non-empty value and a connection, shows a progress dialog
 * and starts the uploadToServer task. The task posts userID and phone off the main thread; back on
 * the main thread it dismisses the dialog, then either copies the server's returned profile into
 * user_item and finishes with RESULT_OK, or shows the server's error. The progress field is
 * created by the click handler and dismissed by the task and the Volley callbacks.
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
import android.widget.ImageButton;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldavan.entity.User;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.Utility;

import io.github.hanihashemi.slidingpanelayoutlib.SlidingPaneLayout;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePhone extends Activity {
    /**
     * Set from the launching intent in onCreate and changed in place by onPostExecute before it is
     * sent back as the result; its phone and ID are read with no null check, so it must be
     * present.
     */
    User user_item;
    ImageButton btnBack;
    EditText edtPhone;
    Button btnDone;
    /**
     * Created only when an upload starts; onPostExecute and the Volley callbacks dismiss it and
     * rely on it having been shown first.
     */
    MyProgressDialog progress;
    Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController application = (AppController) getApplication();
        // Kept for onResume, which reports a screen view each time the activity comes to the
        // foreground.
        mTracker = application.getDefaultTracker();
        this.setContentView(R.layout.update_phone);

        // The caller must put a Serializable User under "User"; without it the getPhone call below
        // throws a NullPointerException.
        user_item = (User) getIntent().getSerializableExtra("User");

        edtPhone = (EditText) findViewById(R.id.edtNewPhone);
        edtPhone.setText(user_item.getPhone());

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnDone = (Button) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact empty string is rejected; input of spaces such as " " passes and
                // is uploaded as given.
                if (edtPhone.getText().toString().equalsIgnoreCase("")) {
                    Utility.showToast(UpdatePhone.this, getString(R.string.phone_missing));
                } else {
                    if (Utility.isConnected(UpdatePhone.this)) {
                        // Shown before the task starts so that onPostExecute always has a dialog
                        // to dismiss.
                        progress = MyProgressDialog.show(UpdatePhone.this, null, null, true, false, null);
                        new uploadToServer().execute(edtPhone.getText().toString());
                    } else {
                        Utility.showToast(UpdatePhone.this, getString(R.string.alert_need_internet_connection));
                    }
                }
            }
        });
        // The side-menu button toggles this pane: it closes it when open and opens it otherwise.
        final SlidingPaneLayout SlidePanel = findViewById(R.id.slidePanel);
        final ImageButton btnSideMenu= (ImageButton)findViewById(R.id.btnSideMenu);
        btnSideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SlidePanel.isOpen()) {
                    SlidePanel.closePane();
                } else {
                    SlidePanel.openPane();
                }
            }
        });
    }

    /**
     * Takes the new phone as params[0] and returns the raw response body, or an empty string if
     * any step fails.
     */
    public class uploadToServer extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty when any step below throws. onPostExecute then fails to parse "" as JSON
            // and shows the request_failed toast.
            String response = "";
            try {
                ContentType textPlain = ContentType.create("text/plain", "UTF-8");
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(getString(R.string.updateprofile_url));
                MultipartEntityBuilder reqEntity = MultipartEntityBuilder.create();
                reqEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

                // Both parts are plain-text UTF-8 fields; the user ID comes from user_item and the
                // phone from the task argument.
                StringBody strbUserID = new StringBody(user_item.getID(), textPlain);
                reqEntity.addPart("userID", strbUserID);

                StringBody strbPhone = new StringBody(params[0], textPlain);
                reqEntity.addPart("phone", strbPhone);

                HttpEntity entity = reqEntity.build();
                httppost.setEntity(entity);
                HttpResponse httpresponse = httpclient.execute(httppost);
                HttpEntity resEntity = httpresponse.getEntity();

                // Reads the whole response body into one string for onPostExecute to parse.
                response = EntityUtils.toString(resEntity);
                Log.v("log_tag", "In the try Loop" + response);

            } catch (Exception ex) {
                Log.v("log_tag", "Error in http connection " + ex.toString());
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing so the dialog closes on success, on server error and on
            // parse failure alike.
            progress.dismiss();

            try {

                // Expects {"result":{"success":"1","data":{...}}} on success, or result.error
                // otherwise; any missing key throws JSONException, which leads to the
                // request_failed toast.
                JSONObject jsonObj = new JSONObject(result);
                JSONObject jsonResult = jsonObj.getJSONObject("result");
                // success is compared as the string "1"; getString also turns a numeric 1 into
                // "1", so either form matches.
                if (jsonResult.getString("success").equals("1")) {
                    JSONObject jsonObject = jsonResult.getJSONObject("data");
                    user_item.setID(jsonObject.getString("id"));
                    user_item.setUserName(jsonObject.getString("username"));
                    user_item.setName(jsonObject.getString("name"));
                    user_item.setPhone(jsonObject.getString("phone"));
                    user_item.setEmail(jsonObject.getString("email"));
                    // The stored photo is the profile image base URL joined directly to the
                    // returned file name, e.g. base + "a.jpg".
                    user_item.setPhoto(getString(R.string.profileimage_url) + jsonObject.getString("avatar"));

                    // Returns the updated User under the same "User" key it arrived with, so a
                    // caller that started this screen for a result can read it back.
                    Intent intent = new Intent();
                    intent.putExtra("User", user_item);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    String strError = jsonResult.getString("error");
                    // The screen stays open after a server error, so the user can correct the
                    // number and try again.
                    Utility.ShowAlert(UpdatePhone.this, strError);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Utility.showToast(UpdatePhone.this, getString(R.string.request_failed));
            }

        }

    }

    // Method to update the new name
    private void UpdateNewName(final String name) {
        // Builds a Volley POST to the update-profile URL and queues it through AppController. The
        // form carries the new name plus the other fields of user_item. On a response it dismisses
        // progress and parses the result; on an error it maps the error type to a toast.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                getString(R.string.updateprofile_url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    progress.dismiss();
                    // A JSON failure here only prints a stack trace and shows the user no message.
                    JSONObject jsonObj = new JSONObject(response);
                    JSONObject jsonResult = jsonObj.getJSONObject("result");
                    String strIsSuccess = jsonResult.getString("success");
                    JSONObject jsonObject = jsonResult.getJSONObject("data");

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                // The checks run in order and stop at the first match; an error of none of these
                // types dismisses the dialog and shows nothing.
                if ( error instanceof NetworkError) {
                    Utility.showToast(UpdatePhone.this,"Cannot connect to Internet...Please check your connection!");
                }else if ( error instanceof ServerError) {
                    Utility.showToast(UpdatePhone.this,"The server could not be found. Please try again after some time!!");
                }else if ( error instanceof AuthFailureError) {
                    Utility.showToast(UpdatePhone.this,"AuthFailureError");
                }else if ( error instanceof ParseError) {
                    Utility.showToast(UpdatePhone.this,"Parsing error! Please try again after some time!!");
                }else if ( error instanceof NoConnectionError) {
                    Utility.showToast(UpdatePhone.this,"NoConnectionError");
                }else if ( error instanceof TimeoutError) {
                    Utility.showToast(UpdatePhone.this,"Connection TimeOut! Please check your internet connection.");
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it encodes the POST body as form fields. avatar is sent
                // empty, and every field except name is taken from user_item as it stands.
                Map<String, String> params = new HashMap<String, String>();
                params.put("avatar", "");
                params.put("name", name);
                params.put("email", user_item.getEmail());
                params.put("phone", user_item.getPhone());
                params.put("userID", user_item.getID());
                params.put("username", user_item.getUserName());
                params.put("password", user_item.getPassword());

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on the first creation, so each return to this screen
        // counts as a view.
        mTracker.setScreenName("UpdatePhone");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
