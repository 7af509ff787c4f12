/*
 * Shows the app's bundled terms page in a WebView. On agree, it passes the "order" extra it
 * received to the next ordering screen. onCreate sets up the views. The agree handler chooses the
 * target screen from the stored login's ID, while back and cancel both use the standard back
 * action. onResume reports a screen view to the shared analytics tracker each time the screen
 * comes to the front.
 */
package com.jaldavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldavan.entity.User;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.C;

public class TermsAndConditions  extends Activity{
	
	// Analytics Tracker. 
	Tracker mTracker;
	
	
	ImageButton btnBack;
	Button btnAgree,btnCancel;
	WebView wvTerms;

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Obtain the shared Tracker instance.
		AppController application = (AppController) getApplication();
		mTracker = application.getDefaultTracker();

		setContentView(R.layout.terms_conditions);
		
		wvTerms=(WebView)findViewById(R.id.wvTerms);
		wvTerms.getSettings().setJavaScriptEnabled(true);
		wvTerms.getSettings().setBuiltInZoomControls(false);
		wvTerms.getSettings().setDefaultTextEncodingName("utf-8");
        wvTerms.getSettings().setAllowFileAccess(true);
		// Loads the terms page from the app's bundled assets rather than from the network.
		wvTerms.loadUrl("file:///android_asset/termsandconditions.html");

		
		ImageButton btnSideMenu=(ImageButton)findViewById(R.id.btnSideMenu);
		// Hides the side-menu button, so back, agree and cancel are the only ways to leave this
		// screen.
		btnSideMenu.setVisibility(View.GONE);
		
		btnBack=(ImageButton)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v)
			{
				TermsAndConditions.this.onBackPressed();
			}
		});
		
		btnAgree=(Button)findViewById(R.id.btnAgree);
		btnAgree.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				User user = C.getUserLogin(TermsAndConditions.this);
		    	// With no stored login object the tap does nothing and the screen stays open.
		    	if (user == null)
				{
					return;
				}
		    	// An empty ID counts as not logged in: ID "" goes to OrderOptions, while any other
		    	// value, say "42", goes straight to CheckOut.
		    	if (user.getID().equals(""))
		    	{
		    		//not login
		    		Intent intent = new Intent(TermsAndConditions.this,OrderOptions.class);
					// The "order" extra this screen received is handed on unchanged to whichever
					// screen starts next.
					intent.putExtra("order", getIntent().getSerializableExtra("order"));
					startActivity(intent);
		    	}
		    	else
		    	{
					Intent intent = new Intent(TermsAndConditions.this,CheckOut.class);
					intent.putExtra("order", getIntent().getSerializableExtra("order"));
					startActivity(intent);
		    	}
			}
		});
		
		btnCancel=(Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				TermsAndConditions.this.onBackPressed();
			}
		});
	}
	@Override
	protected void onResume() {
		// Runs on every return to the foreground, not only after onCreate, so each visit sends its
		// own screen-view hit.
		super.onResume();
		
		// Set screen name.
        mTracker.setScreenName("TermsAndConditions");

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
