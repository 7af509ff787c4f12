/*
 * Shows the splash layout for two seconds and then chooses the next screen. First-time users go to
 * GetStarted. Online users wait while the sponsor list is downloaded and cached. Offline users go
 * to Sponsors when cached sponsors exist, or to MasterActivity otherwise. The delay is a Runnable
 * on a Handler that onStop cancels and onRestart posts again, so leaving early restarts the full
 * wait on return. Meanwhile the Firebase instance token is fetched and saved under "TOKEN", where
 * the sign-up task reads it.
 */
package com.jaldavan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.jaldavan.entity.Sponsor;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.AppPreferences;
import com.jaldavan.utility.C;
import com.jaldavan.utility.ContentUpdater;
import com.jaldavan.utility.DatabaseHelper;
import com.jaldavan.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {
	Handler exitHandler = null;
	Runnable exitRunnable = null;
	/**
	 * Delay in milliseconds before exitSplash runs, used both on first start and after a restart.
	 */
	int iSplashTime = 2000;

    DatabaseHelper dbHelper;
    SQLiteDatabase db;
    ContentUpdater updater;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Tracker mTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();
		setContentView(R.layout.splash);

        dbHelper = new DatabaseHelper(this);
        // A writable database is opened here and shared with the ContentUpdater, which stores and
        // counts the sponsors.
        db = dbHelper.getWritableDatabase();

        updater = new ContentUpdater(this, db);

        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = pref.edit();

        exitHandler = new Handler();
		exitRunnable = new Runnable(){
			@Override
			public void run() {
				exitSplash();
			}
		};
		exitHandler.postDelayed(exitRunnable, iSplashTime);

        // The listener is bound to this activity, so Firebase drops it if the activity stops
        // before the token arrives.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this,  new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String mToken = instanceIdResult.getToken();
                AppPreferences preferences = new AppPreferences();
                preferences.savePrefsData("TOKEN", mToken);
            }
        });

	}

	private void exitSplash(){
		try {
            // A value of 1 marks the first launch; any other value takes the normal path below.
            if(C.getIsFirstLogin(Splash.this) == 1) {
                startActivity(new Intent(this, GetStarted.class));
                finish();
            } else {
                // When online, the next screen is chosen later in loadSponsors' callbacks, so this
                // branch returns without navigating.
                if (Utility.isConnected(this))
                    loadSponsors();
                else {
                    // When offline, the decision rests on rows cached by an earlier online start.
                    if(updater.getSponsorCount() > 0) {
                        startActivity(new Intent(this, Sponsors.class));
                        finish();
                    } else {
                        startActivity(new Intent(this, MasterActivity.class));
                        finish();
                    }
                }
            }
		} catch (Exception err) {
            // Any exception is caught and discarded, which leaves the splash screen showing.
            err.getMessage();
        }
	}

    /*********************************************************************************************************************
     * Sponsors
     ********************************************************************************************************************/
    private void loadSponsors() {

        // Sponsors Array
        final ArrayList<Sponsor> sponsors_list = new ArrayList<Sponsor>();

        // Tag used to cancel the request
        String tag_json_obj = "";

        // GET request to the sponsors URL; the reply is expected as
        // {"result":{"data":{"sponsors":[...]}}}.
        JsonObjectRequest sponsorReq = new JsonObjectRequest(Request.Method.GET, getString(R.string.sponsors_url), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Dyaftcom", response.toString());

                        try {
                            JSONObject result = new JSONObject(response.toString());
                            JSONObject data = result.getJSONObject("result").getJSONObject("data");
                            JSONArray sponsors = data.getJSONArray("sponsors");

                            for(int i = 0; i < sponsors.length(); i++){
                                JSONObject sponsorObj = sponsors.getJSONObject(i);
                                Sponsor sp = new Sponsor();
                                // Each field is read with getString, which throws when a key is
                                // missing. One incomplete entry therefore sends the user to
                                // MasterActivity with nothing cached.
                                sp.setID(sponsorObj.getString("id"));
                                sp.setPhoto(sponsorObj.getString("photo"));
                                sp.setUrl(sponsorObj.getString("url"));
                                sp.setPhone(sponsorObj.getString("phone"));
                                sp.setFax(sponsorObj.getString("fax"));
                                sp.setLink(sponsorObj.getString("link"));
                                sp.setEmail(sponsorObj.getString("email"));
                                sp.setFacebook(sponsorObj.getString("facebook"));
                                sp.setInstagram(sponsorObj.getString("instagram"));
                                sp.setSnapChat(sponsorObj.getString("snapchat"));
                                sp.setTwitter(sponsorObj.getString("twitter"));
                                sp.setTitle(sponsorObj.getString("title"));
                                sponsors_list.add(sp);
                            }

                            // Store contents to SQLite
                            updater.ContentsForSponsor(sponsors_list);


                            // An empty sponsors array skips the sponsor screen and goes straight
                            // to MasterActivity.
                            if(sponsors_list.size() > 0) {
                                startActivity(new Intent(Splash.this, Sponsors.class));
                                finish();
                            } else {
                                startActivity(new Intent(Splash.this, MasterActivity.class));
                                finish();
                            }



                        } catch (JSONException err) {
                            err.printStackTrace();
                            startActivity(new Intent(Splash.this, MasterActivity.class));
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());
                // Any network or server error also continues to MasterActivity, so the user is not
                // left on the splash.
                startActivity(new Intent(Splash.this, MasterActivity.class));
                finish();

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sponsorReq, tag_json_obj);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Splash");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the pending exit so it cannot start a new screen while this one is in the
        // background.
        exitHandler.removeCallbacks(exitRunnable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Posts the full delay again, so the splash shows for another two seconds after returning.
        exitHandler.postDelayed(exitRunnable, iSplashTime);
    }

}
