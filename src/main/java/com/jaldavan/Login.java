/*
 * Signs a user in with email and password and stores the returned account. A click checks the
 * input and connectivity, shows the shared progress dialog, and starts uploadToServer, which posts
 * a multipart form to login_url off the main thread. onPostExecute parses the JSON reply, saves
 * the user through C.storeUserLogin, then either opens MasterActivity or finishes with RESULT_OK,
 * depending on the "masterlogin" extra. The Login method builds the same request through the
 * Volley queue and handles the reply in the same way. Whichever path runs must find progress
 * already shown, because it dismisses it.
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
import com.jaldavan.utility.C;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity{
	
	EditText edtEmail;
	MyProgressDialog progress;
	EditText edtPassword;
	Button btnSignIn;
	Button btnForgotPassword;
	ImageButton btnBack;
	/**
	 * Zero, which is also the default when the extra is absent, means a standalone sign-in that
	 * continues into MasterActivity. Any other value means the caller expects a result, and the
	 * forgot-password button is hidden.
	 */
	int iMasterLogin = 0;
	Tracker mTracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppController application = (AppController) getApplication();
		mTracker = application.getDefaultTracker();
		setContentView(R.layout.login);
		iMasterLogin = getIntent().getIntExtra("masterlogin", 0);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		btnSignIn = (Button) findViewById(R.id.btnSignIn);
		btnSignIn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: email, then password, then connectivity, and the first
				// failure shows a toast without sending a request. Only a truly empty field fails,
				// so a field holding just spaces passes.
				if(edtEmail.getText().toString().equalsIgnoreCase(""))
					Utility.showToast(Login.this, getString(R.string.email_missing));
				else if(edtPassword.getText().toString().equalsIgnoreCase(""))
					Utility.showToast(Login.this, getString(R.string.password_missing));
				else
				{
					if (Utility.isConnected(Login.this)) {
						// The dialog must exist before the task starts, because onPostExecute
						// dismisses it unconditionally.
						progress = MyProgressDialog.show(Login.this, null, null, true, false, null);
						// The arguments map by position to params[0], params[1] and params[2]:
						// username, password and deviceType.
						new uploadToServer().execute(edtEmail.getText().toString(),edtPassword.getText().toString(),"");
					}else
						Utility.showToast(Login.this, getString(R.string.alert_need_internet_connection));
				}
			}
		});
		btnForgotPassword = (Button) findViewById(R.id.btnForgotPassword);
		
		if (iMasterLogin != 0) {
			btnForgotPassword.setVisibility(View.INVISIBLE);
		}
		btnForgotPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Login.this,Forgot.class));
			}
		});
		btnBack =(ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Login.this.finish();
			}
		});
		
	}
	/**
	 * Both callbacks dismiss progress, so it must already be shown. On success the code reads
	 * result.success and then data.signed_in and data.message. getString throws if a key is
	 * missing, so such a reply ends in the catch with no toast.
	 */
	private void Login(final String UserName,final String Password,final String deviceType)
	{
		StringRequest strReq = new StringRequest(Request.Method.POST,
				        getString(R.string.login_url), new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
					try {
							progress.dismiss();
							JSONObject jsonObj = new JSONObject(json);
							 JSONObject result = jsonObj.getJSONObject("result");
							 String success = result.getString("success");
							 JSONObject data = result.getJSONObject("data");
							 data.getString("signed_in");
							 String message = data.getString("message");
							// Success is compared as the string "1". The stored password is the
							// one passed in, not a value from the server.
							if(success.equals("1"))
						    {
							
								User user = new User();
								JSONObject jsonUser = data.getJSONObject("user");
							    user.setID(jsonUser.getString("id"));
							    user.setName(jsonUser.getString("name"));
							    user.setUserName(jsonUser.getString("username"));
							    user.setPhone(jsonUser.getString("phone"));
							    user.setEmail(jsonUser.getString("email"));
							    user.setPassword(Password);
							    C.storeUserLogin(Login.this, user);
							    // Same exit rule as onPostExecute: zero opens the main screen,
							    // anything else returns RESULT_OK to the caller.
							    if (iMasterLogin==0) {
									startActivity(new Intent(Login.this,MasterActivity.class));
									Login.this.finish();
								}else {
									setResult(RESULT_OK);
									Login.this.finish();
								}
							} 
							else
									Utility.showToast(Login.this,message);
					} catch (JSONException e) {
							e.printStackTrace();
						}
				
			    }
	       },
	       new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			progress.dismiss();
			// The first matching branch wins. In Volley, NoConnectionError extends NetworkError,
			// so a missing connection gets the NetworkError message. Error types not listed here
			// show no toast.
			if (error instanceof NetworkError) {
				Utility.showToast(Login.this, "Cannot connect to Internet...Please check your connection!");
			} else if (error instanceof ServerError) {
				Utility.showToast(Login.this, "The server could not be found. Please try again after some time!!");
			} else if (error instanceof AuthFailureError) {
				Utility.showToast(Login.this, "AuthFailureError");
			} else if (error instanceof ParseError) {
				Utility.showToast(Login.this, "Parsing error! Please try again after some time!!");
			} else if (error instanceof NoConnectionError) {
				Utility.showToast(Login.this, "NoConnectionError");
			} else if (error instanceof TimeoutError) {
				Utility.showToast(Login.this, "Connection TimeOut! Please check your internet connection.");
			}
		}
		})
				    {
		    	
				        @Override
				        protected Map<String, String> getParams() throws AuthFailureError
				        {
				            Map<String, String> params = new HashMap<String, String>();
				            params.put("username", UserName);
				            params.put("password", Password);
				            // deviceToken is always sent as "1", whatever the device.
				            params.put("deviceToken", "1");
				            params.put("deviceType", deviceType);
				            return params;
				        }
                };
                String tag_string_req ="";
                AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
	}
	/**
	 * Performs the same login as the Login method, but as a multipart POST with Apache HttpClient
	 * on the AsyncTask background thread.
	 */
	public class uploadToServer extends AsyncTask<String, Void, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			// On any exception result stays empty. The JSON parse in onPostExecute then throws,
			// and the user sees request_failed.
			String result = "";
			try{
				HttpParams httpParams = new BasicHttpParams();
				 HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
				 HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
				 // Turns off "Expect: 100-continue", so the body is sent together with the headers
				 // instead of waiting for the server to allow it.
				 httpParams.setBooleanParameter("http.protocol.expect-continue", false);
				 HttpClient httpClient = new DefaultHttpClient(httpParams);
				 HttpPost httpPost = new HttpPost(getString(R.string.login_url));
				 MultipartEntityBuilder reqEntity = MultipartEntityBuilder.create();
			     // Browser-compatible mode writes each field like an HTML form part. Each value is
			     // text/plain in UTF-8, so non-ASCII credentials survive.
			     reqEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			     ContentType contentType = ContentType.create("text/plain", "UTF-8");
				 reqEntity.addPart("username",new StringBody(params[0], contentType));
				 reqEntity.addPart("password",new StringBody(params[1], contentType));	    		
				 reqEntity.addPart("deviceToken",new StringBody("1", contentType));
				 reqEntity.addPart("deviceType",new StringBody(params[2], contentType));
				 httpPost.setEntity(reqEntity.build());
				 HttpResponse response = httpClient.execute(httpPost);
				 HttpEntity entity = response.getEntity();
				 result = EntityUtils.toString(entity);
				 Log.v("log_tag","In the try Loop"+result);
			}catch(Exception e){
				Log.v("log_tag", "Error in http connection "+e.toString());
	        }
			return result;
			}
		/**
		 * Runs on the main thread, so it may touch views and start activities.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.dismiss();
		    try
		    {
		    	progress.dismiss();
		    	JSONObject jsonObj = new JSONObject(result);
		    	JSONObject jsonResult = jsonObj.getJSONObject("result");
				String success = jsonResult.getString("success");
		    	// On failure this path shows the message from result.error, while the Volley path
		    	// reads data.message.
		    	if(success.equals("1"))
			    {
		    		User user = new User();
		    		JSONObject jsonData = jsonResult.getJSONObject("data");
		    		JSONObject jsonUser = jsonData.getJSONObject("user");
			    	user.setID(jsonUser.getString("id"));
			    	user.setName(jsonUser.getString("name"));
			    	user.setUserName(jsonUser.getString("username"));
			    	user.setPhone(jsonUser.getString("phone"));
			    	user.setEmail(jsonUser.getString("email"));
			    	// The password comes from the field as it reads when the reply arrives, not
			    	// from the server.
			    	user.setPassword(edtPassword.getText().toString());
			    	C.storeUserLogin(Login.this, user);
			    	if (iMasterLogin==0) {
						startActivity(new Intent(Login.this,MasterActivity.class));
						Login.this.finish();
					}else {
						setResult(RESULT_OK);
						Login.this.finish();
					}
				} 
				else
						Utility.ShowAlert(Login.this, jsonResult.getString("error"));
		    }catch (JSONException e) {
				e.printStackTrace();
				Utility.showToast(Login.this, getString(R.string.request_failed));
			}
			}
		}
	@Override
    protected void onResume()
    {
		super.onResume();
		// Reports a "Login" screen view on every resume, including returns from Forgot.
		mTracker.setScreenName("Login");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
	
}
