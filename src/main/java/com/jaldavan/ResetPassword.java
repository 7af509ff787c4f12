/*
 * Sends a new password for the user passed in the "User" extra to the update-profile endpoint as a
 * multipart POST on an AsyncTask. The click handler checks for empty input and connectivity, shows
 * a progress dialog and starts the task. onPostExecute closes the dialog and parses the JSON
 * reply. On success "1" it refreshes the same User object from the server data and the typed
 * password, returns it with RESULT_OK and finishes. Otherwise it shows the server's error text.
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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldavan.entity.User;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.Utility;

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

public class ResetPassword extends Activity {

    ImageButton btnBack;
    EditText edtPassword;
    Button btnSend;

    MyProgressDialog progress;

    User user_item;
    Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();

        this.setContentView(R.layout.resetpassword);

        // Must be present: its ID is sent to the server, and the same object is updated and
        // returned as the result.
        this.user_item = (User)getIntent().getSerializableExtra("User");

        this.edtPassword = (EditText)findViewById(R.id.edtPassword);

        this.btnBack = (ImageButton) findViewById(R.id.btnBack);
        this.btnBack.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.btnSend = (Button) findViewById(R.id.btnSend);
        this.btnSend.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only a completely empty field is rejected; spaces count as a password.
                if (edtPassword.getText().toString().equalsIgnoreCase(""))
                    Utility.showToast(ResetPassword.this, getString(R.string.reset_text));
                else {
                    if(Utility.isConnected(ResetPassword.this))
                    {
                        progress = MyProgressDialog.show(ResetPassword.this, null, null, true, false, null);
                        uploadToServer uts = new uploadToServer();
                        // The password reaches doInBackground as params[0].
                        uts.execute(edtPassword.getText().toString());
                    }
                    else
                        Utility.showToast(ResetPassword.this, getString(R.string.alert_need_internet_connection));
                }
            }
        });
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        mTracker.setScreenName("Reset Password");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    /**
     * doInBackground runs on a worker thread and returns the raw body; onPostExecute runs on the
     * UI thread and may touch views.
     */
    public class uploadToServer extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // Stays "" when any exception occurs. new JSONObject("") then throws in onPostExecute,
            // which ends in the request_failed toast.
            String content ="";

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(
                        ResetPassword.this.getString(R.string.updateprofile_url));

                MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder
                        .create();
                multipartEntityBuilder
                        .setMode(HttpMultipartMode.BROWSER_COMPATIBLE);


                // Both text parts are sent as text/plain in UTF-8, so non-ASCII passwords are
                // encoded as UTF-8.
                ContentType textType = ContentType.create("text/plain", "UTF-8");

                // The form carries exactly two fields, userID and password.
                multipartEntityBuilder.addPart("userID", new StringBody(user_item.getID(), textType));
                multipartEntityBuilder.addPart("password", new StringBody(params[0], textType));

                HttpEntity multiPartHttpEntity = multipartEntityBuilder.build();

                httpPost.setEntity(multiPartHttpEntity);

                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();

                content = EntityUtils.toString(httpEntity);
                Log.v("log_tag", "In the try Loop" + content);

            } catch (Exception e) {
                Log.v("log_tag", "Error in http connection " + e.toString());
            }
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Dismissed before parsing so the dialog closes on every branch, including a parse
            // failure.
            progress.dismiss();

            try {
                JSONObject response = new JSONObject(result);
                JSONObject jResult = response.getJSONObject("result");

                String strSuccess = jResult.getString("success");

                // Success is compared as the string "1"; any other value goes to the branch that
                // reads the "error" key.
                if (strSuccess.equals("1")) {
                    JSONObject jData = jResult.getJSONObject("data");

                    user_item.setID(jData.getString("id"));
                    user_item.setUserName(jData.getString("username"));
                    user_item.setName(jData.getString("name"));
                    user_item.setPhone(jData.getString("phone"));
                    user_item.setEmail(jData.getString("email"));
                    // Photo URL is profileimage_url followed directly by the avatar value, with no
                    // separator added.
                    user_item.setPhoto(getString(R.string.profileimage_url) + jData.getString("avatar"));
                    user_item.setPassword(edtPassword.getText().toString());

                    Intent intent = new Intent();
                    intent.putExtra("User", user_item);
                    // The caller receives the updated User under the "User" extra.
                    setResult(RESULT_OK,intent);
                    finish();
                } else {
                    // If "error" is missing, getString throws and the request_failed toast is
                    // shown instead.
                    String strMessage = jResult.getString("error");
                    Utility.ShowAlert(ResetPassword.this, strMessage);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Utility.showToast(ResetPassword.this, getString(R.string.request_failed));
            }

        }
    }
}
