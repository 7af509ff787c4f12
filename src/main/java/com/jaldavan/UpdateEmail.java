/*
 * Lets the user edit the email of the User passed in under the "User" extra and sends the change
 * to the profile endpoint. The done handler checks for an empty field and a connection, shows the
 * progress dialog and starts uploadToServer with the typed email. The task's background step posts
 * userID and email as a multipart request, and its result step dismisses the dialog and reads the
 * JSON reply. On success the User's fields are refreshed from the reply's data and returned to the
 * caller with RESULT_OK before the screen finishes; otherwise the server's error text or a
 * request-failed toast is shown.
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

public class UpdateEmail extends Activity 
{
	// Analytics Tracker. 
	Tracker mTracker;
			
	MyProgressDialog progress;
	/**
	 * User being edited, taken from the "User" extra; the caller must supply it because onCreate
	 * reads its email at once. Its ID goes into the upload, and its fields are replaced from the
	 * server reply on success.
	 */
	User user_item;
	
	EditText edtEmail;
	ImageButton btnBack;
	Button btnDone;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Obtain the shared Tracker instance.
		AppController application = (AppController)getApplication();
		mTracker = application.getDefaultTracker();

		setContentView(R.layout.update_email);
		
		user_item=(User)getIntent().getSerializableExtra("User");  
		
		edtEmail=(EditText)findViewById(R.id.edtNewEmail);
		// Starts the field with the current email.
		edtEmail.setText(user_item.getEmail());
		
		btnBack=(ImageButton)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				UpdateEmail.this.onBackPressed();
			}
		});
		
		btnDone=(Button)findViewById(R.id.btnDone);
		btnDone.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				// Only a truly empty field is rejected; a value such as a single space passes this
				// check and is uploaded.
				if (edtEmail.getText().toString().equalsIgnoreCase("")) 
				{
					Utility.showToast(UpdateEmail.this, getString(R.string.email_missing));
				}
				else
				{
					if(Utility.isConnected(UpdateEmail.this))
					{
			        	// The dialog is created before the task starts because onPostExecute
			        	// dismisses it unconditionally through this shared field.
			        	progress = MyProgressDialog.show(UpdateEmail.this, null, null, true,false, null);
			        	new uploadToServer().execute(edtEmail.getText().toString());
					}
					else 
					{
						Utility.showToast(UpdateEmail.this, getString(R.string.alert_need_internet_connection));
					}
				}
			}
		});
		
		// The side-menu button toggles the sliding pane: an open pane is closed, a closed one is
		// opened.
		final SlidingPaneLayout SlidePanel=(SlidingPaneLayout)findViewById(R.id.slidePanel);
		ImageButton btnSideMenu=(ImageButton)findViewById(R.id.btnSideMenu);
		btnSideMenu.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				if (SlidePanel.isOpen())
				{
					SlidePanel.closePane();
				}
				else
				{
					SlidePanel.openPane();
				}
			}
		});
	}
	
	class ErrorResponseListener implements Response.ErrorListener 
	{
	    @Override
	    public void onErrorResponse(VolleyError error)
	    {
	    	progress.dismiss();
			if (error instanceof NetworkError)
			{
			    Utility.showToast(UpdateEmail.this,"Cannot connect to Internet...Please check your connection!");
			}
			else if (error instanceof ServerError)
			{
				Utility.showToast(UpdateEmail.this,"The server could not be found. Please try again after some time!!");
			} 
			else if (error instanceof AuthFailureError)
			{
				Utility.showToast(UpdateEmail.this,"AuthFailureError");
			} 
			else if (error instanceof ParseError)
			{
				Utility.showToast(UpdateEmail.this,"Parsing error! Please try again after some time!!");
			}
			else if (error instanceof NoConnectionError)
			{
				Utility.showToast(UpdateEmail.this,"NoConnectionError");
			} 
			else if (error instanceof TimeoutError) 
			{
				Utility.showToast(UpdateEmail.this,"Connection TimeOut! Please check your internet connection.");
			}
	    }
	}
	
	class SuccessResponseListener implements Response.Listener<String>
	{
	    @Override
	    public void onResponse(String response) 
	    {
	    	try
			{
				progress.dismiss();
				JSONObject jobj = new JSONObject(response);
				JSONObject jObj=jobj.getJSONObject("result");
				final String success=jObj.getString("success");
				final JSONObject jdata=jObj.getJSONObject("data");
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
	    }
	}

	private void UpdateNewName(final String newName)
	{
		StringRequest strReq=new StringRequest(Request.Method.POST, getString(R.string.updateprofile_url), new SuccessResponseListener(), new ErrorResponseListener()) 
		{
			@Override
	        protected Map<String, String> getParams() throws AuthFailureError
			{	
				Map<String, String> params = new HashMap<String, String>();
				
				params.put("avatar","");
				params.put("name", newName);
				params.put("email", user_item.getEmail());
				params.put("phone", user_item.getPhone());
				params.put("userID", user_item.getID());
				params.put("username", user_item.getUserName());
				params.put("password", user_item.getPassword());
				
				return params;
			}
		};
		AppController.getInstance().addToRequestQueue(strReq, "");
	}
	
	/**
	 * Background upload of the new email, which is passed as the only argument to execute.
	 */
	public class uploadToServer extends AsyncTask<String, Void, String> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... args) 
		{
			// Starting from an empty string means any failure returns "", which the JSON parse in
			// onPostExecute rejects, ending in the request-failed toast.
			String response = "";
			try 
			{
				ContentType contentType = ContentType.create("text/plain", "UTF-8");
				
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(getString(R.string.updateprofile_url));

				MultipartEntityBuilder entity = MultipartEntityBuilder.create();
				// Each part is a UTF-8 text/plain body; only userID and the new email are sent,
				// and no other profile field is part of this request.
				entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
				entity.addPart("userID", new StringBody(user_item.getID(),contentType));
				entity.addPart("email", new StringBody(args[0],contentType));
				
				httppost.setEntity(entity.build());

				HttpResponse httpResponse = httpclient.execute(httppost);
				HttpEntity resEntity = httpResponse.getEntity();
				response = EntityUtils.toString(resEntity);

				Log.v("log_tag", "In the try Loop" + response);
				return response;
			} 
			catch (Exception e) 
			{
				Log.v("log_tag", "Error in http connection " + e.toString());
				return response;
			}
		}

		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);

			// Dismissed before parsing so the dialog closes on success, on a server error and on a
			// parse failure alike.
			progress.dismiss();
			
			try 
			{
				// Expected reply shape is {"result":{"success":"1","data":{...}}}; a missing key
				// at any level throws and leads to the catch below.
				JSONObject jobj = new JSONObject(result);
				JSONObject jObj=jobj.getJSONObject("result");
				// Success is matched as the string "1"; any other value shows the server's "error"
				// text in an alert and keeps the screen open.
				if (jObj.getString("success").equals("1"))
				{
					JSONObject jobj_user=jObj.getJSONObject("data");
					user_item.setID(jobj_user.getString("id"));
			    	user_item.setUserName(jobj_user.getString("username"));
			    	user_item.setName(jobj_user.getString("name"));
			    	user_item.setPhone(jobj_user.getString("phone"));
			    	user_item.setEmail(jobj_user.getString("email"));
			    	// The stored photo is the profile image base URL with the returned avatar name
			    	// appended, e.g. base plus "a.jpg".
			    	user_item.setPhoto(getString(R.string.profileimage_url)+jobj_user.getString("avatar"));
			    	
			    	// The updated User goes back under the same "User" key it arrived on, and
			    	// finish returns it to the caller with RESULT_OK.
			    	Intent i=new Intent();
			    	i.putExtra("User", user_item);
			    	setResult(Activity.RESULT_OK, i);
			    	finish();
				}
				else
				{
					String error=jObj.getString("error");
					Utility.ShowAlert(UpdateEmail.this, error);
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				Utility.showToast(UpdateEmail.this, getString(R.string.request_failed));
			}
		}
	}

		
	@Override
	protected void onResume() 
	{
		// Reports a screen view each time this screen comes to the front, not only on first
		// creation.
		super.onResume();
		
		// Set screen name.
        mTracker.setScreenName("UpdateEmail");

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
