/*
 * Shows a link received in the "Link" intent extra inside an embedded WebView, with a loading
 * overlay that stays visible until a page finishes. The back key is routed through a Handler
 * message, so the WebView steps back through its own history before the activity handles back
 * itself. Each resume reports a screen view to the analytics tracker.
 */
package com.jaldavan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.Utility;

public class InternalBrowser extends Activity{
	WebView webView = null;
	View screener;
	String strLink;
	Tracker mTracker;
	/**
	 * Created while the activity is built, so it uses that thread's looper, and webViewGoBack runs
	 * on the same thread as the WebView.
	 */
	private Handler handler = new BackHandler();
	// Message 1 navigates the web view back one page
	class BackHandler extends Handler
	{
		@Override
        public void handleMessage(Message msg)
		{  
			switch (msg.what)
			{
	            case 1:
	            	webViewGoBack();
	            	break;
			}
		}
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController application = (AppController) getApplication();
		mTracker = application.getDefaultTracker();
        setContentView(R.layout.internalbrowser);
        screener = findViewById(R.id.screener_pd);
        strLink= getIntent().getStringExtra("Link");
        screener.setVisibility(View.VISIBLE);
        webView = (WebView) findViewById(R.id.wv_internal);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
       
        webView.getSettings().setAllowFileAccess(false);
        webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				// This runs after every finished page, including later navigations, so hiding the
				// overlay each time does no harm.
				screener.setVisibility(View.GONE);
			}
			public boolean shouldOverrideUrlLoading (WebView view, String url) 
			{
				// Returning false makes the WebView load each clicked link itself rather than
				// handing it to another app.
				return false;
			}
		});
        webView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The key is consumed only while there is history to go back to; returning false
				// otherwise lets the activity's normal back handling close the screen.
				if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) 
                {
            	    handler.sendEmptyMessage(1);
            	    return true;
                }
				return false;
			}
		});
        // When offline, a toast is shown and the overlay is hidden here, because nothing is loaded
        // and onPageFinished would never hide it. Otherwise a value starting with "http"
        // (including "https") is loaded as a URL, and anything else is rendered as raw HTML markup
        // in UTF-8 with no base URL.
        if(!Utility.isConnected(InternalBrowser.this))
        {
        	Utility.showToast(InternalBrowser.this, getString(R.string.alert_need_internet_connection));
        	screener.setVisibility(View.GONE);
        }
        else if(strLink.startsWith("http"))
		webView.loadUrl(strLink);
		else
			webView.loadDataWithBaseURL(null,strLink, "text/html", "UTF-8",null);
    }
	private void webViewGoBack()
	{
		webView.goBack();
	}
	@Override
	protected void onResume()
    {
		super.onResume();
		mTracker.setScreenName("Internal Browser");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
