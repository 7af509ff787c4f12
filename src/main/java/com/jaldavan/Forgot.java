/*
 * Sends a password-reset request for an email address and reports the server's answer. The reset
 * button checks that the email is present and well formed and that the device is online. It then
 * shows a progress dialog and runs uploadToServer with the email. That task posts a multipart form
 * on a background thread and passes the raw response body to onPostExecute on the UI thread, which
 * closes the dialog and shows either the sent confirmation or the server's error text. The
 * progress field is shared: the click handler opens the dialog and the task dismisses it.
 */
package com.jaldavan;

import android.app.Activity;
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
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.Utility;

import java.util.HashMap;
import java.util.Map;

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

public class Forgot extends Activity {

    EditText edtEmail;
    Button btnReset;
    ImageButton btnBack;
    /**
     * Assigned just before the task starts and dismissed in onPostExecute; it is null until the
     * first tap that passes validation.
     */
    MyProgressDialog progress;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the shared Tracker instance.
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();
        setContentView(R.layout.forgot);

        edtEmail = (EditText)findViewById(R.id.edtEmail);

        btnReset = (Button)findViewById(R.id.btnReset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order and stop at the first failure: an empty field gets the
                // missing-email message, a filled but malformed one gets the invalid-email
                // message, and only a valid address reaches the connectivity check.
                if(edtEmail.getText().toString().equalsIgnoreCase("")) {
                    Utility.showToast(Forgot.this, getString(R.string.email_missing));
                    return;
                } else if(!Utility.isEmailValid(edtEmail.getText().toString())) {
                    Utility.showToast(Forgot.this, getString(R.string.enter_validemail));
                    return;
                }

                if(Utility.isConnected(Forgot.this)) {
                    // Shown before execute so it covers the whole request; onPostExecute is where
                    // it is closed.
                    progress = MyProgressDialog.show(Forgot.this, null, null, true, false, null);
                    uploadToServer u = new uploadToServer();
                    // params[0] is sent as the email part and params[1] as the deviceType part,
                    // which this call sets to an empty string.
                    u.execute(edtEmail.getText().toString(),  "");
                } else {
                    Utility.showToast(Forgot.this, getString(R.string.alert_need_internet_connection));
                }

            }
        });

        btnBack = (ImageButton)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen directly without setting a result.
                finish();
            }
        });

    }

    /**
     * Each instance carries out one reset request; an AsyncTask can be executed only once, which
     * is why every tap creates a new one.
     */
    public class uploadToServer extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Stays empty if any step in the try block throws, and onPostExecute then fails to
            // parse it and reports a failed request.
            String response = "";

            try {
                // Every text part is declared as UTF-8 plain text, so non-ASCII characters in the
                // email are sent as UTF-8.
                ContentType contentType =  ContentType.create("text/plain", "UTF-8");
                HttpParams httpParams = new BasicHttpParams();
                HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
                // Turns off the "Expect: 100-continue" handshake, so the client sends the body
                // with the headers instead of waiting for the server to allow it.
                httpParams.setBooleanParameter("http.protocol.expect-continue", false);
                HttpClient httpClient = new DefaultHttpClient(httpParams);

                // The endpoint is read from a string resource, so it can be changed without
                // editing this code.
                HttpPost httpPost = new HttpPost(getString(R.string.forgotpassword_url));

                MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
                multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                multipartEntity.addPart("email", new StringBody(params[0], contentType));
                multipartEntity.addPart("deviceToken", new StringBody("1", contentType));
                multipartEntity.addPart("deviceType", new StringBody(params[1], contentType));

                httpPost.setEntity(multipartEntity.build());

                // This blocking network call is why the request runs in doInBackground; Android
                // does not allow network I/O on the main thread.
                HttpResponse httpresponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpresponse.getEntity();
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

            // onPostExecute runs on the UI thread, so it can safely close the dialog and show
            // alerts.
            progress.dismiss();
            try {
                    progress.dismiss();

                    // The expected shape is {"result": {"success": ..., "error": ...}}. An empty
                    // or non-JSON body throws JSONException, which is caught below, so the user
                    // sees that the request failed.
                    JSONObject root = new JSONObject(result);
                    JSONObject resultObject = root.getJSONObject("result");
                    String strSuccess = resultObject.getString("success");
                    // Success is compared as the string "1": org.json's getString turns a numeric
                    // 1 into "1", but a boolean true becomes "true" and goes to the error branch.
                    if(strSuccess.equals("1")) {
                        Utility.ShowAlert(Forgot.this, getString(R.string.forgotsent));
                    } else {
                        // If the "error" key is missing on failure, a JSONException is thrown and
                        // the request is shown as failed.
                        Utility.ShowAlert(Forgot.this, resultObject.getString("error"));
                    }
 
                } catch (JSONException e) {
                e.printStackTrace();
                Utility.showToast(Forgot.this, getString(R.string.request_failed));
            }


        }

    }



    private void Forgot(final String strEmail, final String strDeviceToken) {


        StringRequest strReq = new StringRequest(Request.Method.POST,
                getString(R.string.forgotpassword_url), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    progress.dismiss();

                    JSONObject root = new JSONObject(response);
                    JSONObject resultObject = root.getJSONObject("result");
                    String strSuccess = resultObject.getString("success");

                    JSONObject dataObject = resultObject.getJSONObject("data");
                    String strSignedIn = dataObject.getString("signed_in");
                    String strMessage = dataObject.getString("message");


                    if(strSuccess.equals("1"))
                    {
                        JSONObject userObject = dataObject.getJSONObject("user");

                        String strID = userObject.getString("id");
                        String strName = userObject.getString("name");
                        String strUserName = userObject.getString("username");
                        String strPhone = userObject.getString("phone");
                        String strEmail = userObject.getString("email");


                    }
                    else
                    {

                        Utility.showToast(Forgot.this, strMessage);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progress.dismiss();

                if (error instanceof NetworkError) {
                    Utility.showToast(Forgot.this, "Cannot connect to Internet...Please check your connection!");
                } else if (error instanceof ServerError) {
                    Utility.showToast(Forgot.this, "The server could not be found. Please try again after some time!!");
                } else if (error instanceof AuthFailureError) {
                    Utility.showToast(Forgot.this, "AuthFailureError");
                } else if (error instanceof ParseError) {
                    Utility.showToast(Forgot.this, "Parsing error! Please try again after some time!!");
                } else if (error instanceof NoConnectionError) {
                    Utility.showToast(Forgot.this, "NoConnectionError");
                } else if (error instanceof TimeoutError) {
                    Utility.showToast(Forgot.this, "Connection TimeOut! Please check your internet connection.");
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams () throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", strEmail);
                params.put("deviceToken", "1");
                params.put("deviceType", strDeviceToken);
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports a "Forgot" screen view each time the activity returns to the foreground.
        mTracker.setScreenName("Forgot");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
