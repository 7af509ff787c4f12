/*
 * Shows the HTML details string from the "Details" intent extra in a WebView, wrapped in a page
 * that loads a font from the app's assets, justifies the text and right-aligns the body. onCreate
 * configures the WebView (JavaScript, pinch zoom without on-screen controls, UTF-8) and the
 * side-menu and back buttons before LoadData renders. Each resume reports a screen view.
 */
package com.jaldavan;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.MyProgressDialog;

import io.github.hanihashemi.slidingpanelayoutlib.SlidingPaneLayout;

public class Service_Details extends Activity {

    ImageButton btnBack;
    WebView wvDetail;
    String strDetail;
    MyProgressDialog progress;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.servicedetail);

        // If the extra is absent this is null, and string concatenation in LoadData then puts the
        // text "null" in the body.
        strDetail = getIntent().getStringExtra("Details");
        wvDetail = findViewById(R.id.wvDetail);
        wvDetail.getSettings().setJavaScriptEnabled(true);
        wvDetail.getSettings().setBuiltInZoomControls(true);
        // Built-in zoom keeps pinch gestures while the on-screen zoom buttons stay hidden.
        wvDetail.getSettings().setDisplayZoomControls(false);
        wvDetail.getSettings().setDefaultTextEncodingName("utf-8");
        wvDetail.getSettings().setAllowFileAccess(true);

        final SlidingPaneLayout SlidePanel = (SlidingPaneLayout)findViewById(R.id.slidePanel);
        final ImageButton SlideToggle = findViewById(R.id.btnSideMenu);
        SlideToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SlidePanel.isOpen())
                    SlidePanel.closePane();
                else
                    SlidePanel.openPane();
            }
        });
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        LoadData();
    }

    private void LoadData()
    {
        // The transparent background lets the layout behind the WebView show through the page.
        wvDetail.setWebChromeClient(new WebChromeClient());
        wvDetail.setBackgroundColor(Color.TRANSPARENT);
        // The detail string is inserted unescaped, so its markup renders as HTML; the inline right
        // alignment on body overrides the stylesheet's justify.
        String htmlData = "<html>\n" +
                "<head>\n" +
                "    <style type=\"text/css\">\n" +
                "@font-face {\n" +
                "    font-family: MyFont;\n" +
                "    src: url(\"file:///android_asset/fonts/arabicfont_medium.otf\")\n" +
                "}\n" +
                "body {\n" +
                "    font-family: MyFont;\n" +
                "    font-size: medium;\n" +
                "    text-align: justify;\n" +
                "}\n" +
                "</style>\n" +
                "</head>\n" +
                "<body style=\"text-align:right\">"+ strDetail +"</body></Html>\n";

        // Base and history URLs are null; the font is referenced by an absolute asset URL rather
        // than a relative path.
        wvDetail.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Service Detail");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
