/*
 * Collects a new user's name, email, phone and password, checks them in a fixed order, and
 * registers the account by posting them to the register URL. The sign-up button's listener runs
 * the checks, opens a progress dialog and starts the uploadToServer task. That task's background
 * step sends a multipart form that includes the push token the splash screen saved under "TOKEN",
 * and its onPostExecute closes the same dialog and shows either a success dialog or the server's
 * error. The progress field is shared between the code that opens the dialog and the callbacks
 * that close it, so it must be set before a request starts. A Volley-based SignUp method posts the
 * same fields as an ordinary form and reports through toasts and SuccessDialog.
 */
package com.jaldavan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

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
import com.jaldavan.utility.AppPreferences;
import com.jaldavan.utility.C;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.SuccessDialog;
import com.jaldavan.utility.Utility;

import java.util.HashMap;
import java.util.Map;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the form views, the progress dialog and the analytics tracker in fields so the click
 * listeners, the task callbacks and onResume can all reach them.
 */
public class SignUp extends Activity {
	ImageButton btnBack;
	Button btnSignUp;
	EditText edtFullName, edtPhone, edtConfirmPassword, edtEmail, edtPassword;
    /**
     * Null until the first valid submission; assigned by the sign-up click handler and dismissed
     * by onPostExecute or by the Volley callbacks.
     */
    MyProgressDialog progress;
    Tracker mTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the shared Tracker instance.
        AppController application = (AppController) getApplication();
        // Set here because onResume, which always runs after onCreate, sends a screen view through
        // it.
        mTracker = application.getDefaultTracker();
        setContentView(R.layout.signup);
        edtFullName = (EditText) findViewById(R.id.edtFullName);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        edtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        btnSignUp = (Button) findViewById(R.id.btnSignUp);
        // Each check runs only when all earlier ones passed, so the user sees one toast for the
        // first problem. For example, a filled name with a blank email shows email_missing and
        // never reaches the phone or password checks.
        btnSignUp.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // equalsIgnoreCase("") matches only a truly empty field, so text made only of
                // spaces passes this check.
                if (edtFullName.getText().toString().equalsIgnoreCase("")) {
                    Utility.showToast(SignUp.this, getString(R.string.fullname_missing));
                } else if (edtEmail.getText().toString().equalsIgnoreCase("")) {
                    Utility.showToast(SignUp.this, getString(R.string.email_missing));
                } else if (!Utility.isEmailValid(edtEmail.getText().toString())) {
                    Utility.showToast(SignUp.this, getString(R.string.enter_validemail));
                } else if (edtPhone.getText().toString().equalsIgnoreCase("")) {
                    Utility.showToast(SignUp.this, getString(R.string.phone_missing));
                } else if (edtPhone.getText().toString().length() != 8) {
                    Utility.showToast(SignUp.this, getString(R.string.enter_validphone));
                } else if (edtPassword.getText().toString().equalsIgnoreCase("")) {
                    Utility.showToast(SignUp.this, getString(R.string.password_missing));
                } else if (edtConfirmPassword.getText().toString().equalsIgnoreCase("")) {
                    Utility.showToast(SignUp.this, getString(R.string.confirmpassword_missing));
                } else if (!edtConfirmPassword.getText().toString().equals(edtPassword.getText().toString())) {
                    Utility.showToast(SignUp.this, getString(R.string.password_dontmatch));
                } else {
                    // The connection is checked before the dialog is shown, so an offline device
                    // gets only a toast and no dialog is left open.
                    if (Utility.isConnected(SignUp.this)){
                        progress =  MyProgressDialog.show(SignUp.this, null, null, true, false, null);
                        // The texts are read here on the UI thread and handed to the task, because
                        // doInBackground runs on a worker thread and must not touch the views.
                        new uploadToServer(edtFullName.getText().toString(), edtEmail.getText().toString(), edtPhone.getText().toString(), edtPassword.getText().toString()).execute();
                    } else {
                        Utility.showToast(SignUp.this, getString(R.string.alert_need_internet_connection));
                    }
                }
            }
        });

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // Closes this screen and returns to whatever activity opened it.
                finish();
            }
        });
    }

    /*********************************************************************************************************************
     * Sign Up
     ********************************************************************************************************************/
    private void SignUp(final String strFullName, final String strEmail, final String strPhone, final String strPassword, final String strDeviceToken) {
        // Tag used to cancel the request
        String tag_json_obj = "";
        // Volley path: builds a form POST to the register URL. The response listener parses the
        // JSON reply, and the anonymous subclass below supplies the body fields through getParams.
        StringRequest postRequest = new StringRequest(Request.Method.POST, getString(R.string.register_url),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            // Dismissed before parsing, so the dialog closes even when the reply
                            // is not valid JSON.
                            progress.dismiss();
                            JSONObject result = new JSONObject(response);
                            // The expected reply is
                            // {"result":{"success":...,"data":{...},"error":[...]}}. "data" is
                            // read before success is tested, so a reply without it throws, and
                            // only a stack trace is printed.
                            JSONObject success_data = result.getJSONObject("result");
                            String success = success_data.getString("success");
                            JSONObject data = success_data.getJSONObject("data");
                            // The value is compared as text; getString turns a numeric 1 into "1",
                            // so both forms count as success.
                            if (success.equals("1")) {
                                new SuccessDialog().showDialog(SignUp.this, data.getString("message"));
                            } else {
                                JSONArray error_data = success_data.getJSONArray("error");
                                String err = "";
                                // After the loop, err holds the last element of the error array.
                                // With ["a","b"] the toast shows "b", and an empty array gives an
                                // empty toast.
                                for (int i = 0; i < error_data.length(); i++)
                                    err = error_data.getString(i);
                                Utility.showToast(SignUp.this, err);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                // The branches are tested in order and the first matching type picks the message.
                // An error of none of these types only closes the dialog.
                if (error instanceof NetworkError) {
                    Utility.showToast(SignUp.this, "Cannot connect to Internet...Please check your connection!");
                } else if (error instanceof ServerError) {
                    Utility.showToast(SignUp.this, "The server could not be found. Please try again after some time!!");
                } else if (error instanceof AuthFailureError) {
                    Utility.showToast(SignUp.this, "AuthFailureError");
                } else if (error instanceof ParseError) {
                    Utility.showToast(SignUp.this, "Parsing error! Please try again after some time!!");
                } else if (error instanceof NoConnectionError) {
                    Utility.showToast(SignUp.this,"NoConnectionError");
                } else if (error instanceof TimeoutError) {
                    Utility.showToast(SignUp.this,"Connection TimeOut! Please check your internet connection.");
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", strFullName);
                params.put("email", strEmail);
                params.put("phone", strPhone);
                params.put("password", strPassword);
                params.put("deviceToken", "1" );
                params.put("deviceType", strDeviceToken);

                return params;
            }

        };
        // Added to the application-wide request queue; Volley delivers the reply on the main
        // thread, where the listeners update views.
        AppController.getInstance().addToRequestQueue(postRequest, tag_json_obj);
    }


    /**
     * Registers the user with Apache HttpClient. doInBackground builds and sends a multipart POST
     * and returns the raw reply body, and onPostExecute parses it on the UI thread. The four form
     * values are taken in the constructor, and the execute arguments are not used.
     */
    public class uploadToServer extends AsyncTask<String, Void, String> {

        private String name;
        private String email;
        private String phone;
        private String password;

        public uploadToServer(String name, String email, String phone, String password) {
            this.name = name;
            this.email = email;
            this.phone = phone;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            // Stays "" on any exception. new JSONObject("") then throws in onPostExecute, where
            // the catch shows that the request failed.
            String result = "";
            try {
                HttpParams httpParameters = new BasicHttpParams();
                // Uses HTTP 1.1 with a UTF-8 content charset. Turning off expect-continue makes
                // the client send the body at once instead of first waiting for a 100 Continue
                // reply.
                HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
                httpParameters.setBooleanParameter("http.protocol.expect-continue", false);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                HttpPost httppost = new HttpPost(getString(R.string.register_url));

                MultipartEntityBuilder builder = MultipartEntityBuilder.create();

                // Every part is typed text/plain in UTF-8, so names and passwords with non-ASCII
                // characters are encoded consistently.
                ContentType textPlain = ContentType.create("text/plain", "UTF-8");

                // In browser-compatible mode each part is written with only its
                // Content-Disposition header.
                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

                builder.addPart("name", new StringBody(name, textPlain));
                builder.addPart("email", new StringBody(email, textPlain));
                builder.addPart("phone", new StringBody(phone, textPlain));
                builder.addPart("password", new StringBody(password, textPlain));

                AppPreferences preferences = new AppPreferences();
                // This is the token stored by the splash screen's Firebase listener. If that
                // listener has not run yet, the default empty string is sent.
                String deviceToken = preferences.getPrefsData("TOKEN", "");
                builder.addPart("deviceToken", new StringBody(deviceToken, textPlain));
                // The device type is always sent as "1".
                builder.addPart("deviceType", new StringBody("1", textPlain));

                httppost.setEntity(builder.build());

                // Making HTTP request.
                HttpResponse httpResponse = httpclient.execute(httppost);

                // Response to string
                result = EntityUtils.toString(httpResponse.getEntity());

                // Logging response
                Log.v("log_tag", "In the try Loop" + result);

            } catch (Exception e) {
                // Any failure, such as a network error or an unreadable reply, lands here and
                // leaves result empty.
                Log.v("log_tag", "Error in http connection " + e.toString());
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Dismissed before parsing, so the dialog closes on both success and failure.
            progress.dismiss();

            try {


                // An empty or non-JSON body throws here and ends in the request_failed toast.
                JSONObject resultObject = new JSONObject(result);
                JSONObject success_data = resultObject.getJSONObject("result");
                String success = success_data.getString("success");

                if(success.equals("1")){
                    // Read only on success: data.message becomes the dialog text, and data.user
                    // becomes the new user's ID when Exit is tapped.
                    JSONObject data = success_data.getJSONObject("data");
                    String message = data.getString("message");

                    final Dialog dlg = new Dialog(SignUp.this);
                    dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Not cancelable, so Back cannot close the dialog; the Exit button is the only
                    // way onward.
                    dlg.setCancelable(false);
                    dlg.setContentView(R.layout.success_dialog);
                    TextView tvMessage = (TextView) dlg.findViewById(R.id.tvSuccessMsg);
                    tvMessage.setText(message);
                    Button btnExit = (Button)dlg.findViewById(R.id.btnExit);
                    btnExit.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try{
                                User user = new User();
                                // data is captured by this listener, so it must stay effectively
                                // final. Storing the user logs the new account in before
                                // MasterActivity opens, and finish removes the sign-up screen from
                                // the back stack. Any exception is swallowed, and the dialog then
                                // stays open.
                                user.setID(data.getString("user"));
                                C.storeUserLogin(SignUp.this, user);
                                startActivity(new Intent(SignUp.this, MasterActivity.class));
                                finish();
                            } catch(Exception err){}
                        }
                    });
                    dlg.show();

                }
                else {

                    // The server's error text is shown in an alert dialog, not a toast.
                    String error = success_data.getString("error");
                    Utility.ShowAlert(SignUp.this, error);

                }

            } catch (JSONException e) {
                e.printStackTrace();
                Utility.showToast(SignUp.this, getString(R.string.request_failed));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a screen view each time the activity comes to the foreground, including on return
        // from another screen.
        mTracker.setScreenName("SignUp");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


}
