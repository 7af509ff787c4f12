/*
 * Shows one offer's full details. The offer id comes from the "Offer" intent extra, and a progress
 * dialog opens before a Volley GET to the offer-detail endpoint. The response listener copies the
 * "offer" object into the shared offerdetail field and then calls LoadData. LoadData shows the
 * photo through Picasso, the title, and the HTML details in a WebView. The dialog opened in
 * onCreate is closed on every exit from loadOfferDetail: success, parse failure, network error and
 * no connection. onResume reports a screen view to Analytics.
 */
package com.jaldavan;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldavan.entity.OfferDetail;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.Utility;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferDetails extends Activity {

    ImageButton btnBack;
    /**
     * The response listener fills this and LoadData reads it, so LoadData runs only after all
     * twelve setters have succeeded.
     */
    OfferDetail offerdetail = new OfferDetail();
    /**
     * Offer id taken from the intent and appended directly to the request URL.
     */
    String strOffer;

    ImageView ivOffer;
    TextView tvTitle;
    WebView wvDetail;

    MyProgressDialog progress;
    Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();

        this.setContentView(R.layout.offerdetail);

        this.strOffer = getIntent().getStringExtra("Offer");

        this.ivOffer = (ImageView) findViewById(R.id.ivOffer);
        this.tvTitle = (TextView) findViewById(R.id.tvTitle);

        this.wvDetail = (WebView) findViewById(R.id.wvDetail);
        // The WebView runs JavaScript, allows pinch zoom without the on-screen zoom buttons, and
        // blocks file and content URIs while rendering the offer's HTML.
        WebSettings webSettings = this.wvDetail.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);

        // Shown before any request starts, because each of the three exits in loadOfferDetail
        // dismisses it.
        this.progress = MyProgressDialog.show(this, null, null, true, false, null);

        ImageButton btnSideMenu = (ImageButton) findViewById(R.id.btnSideMenu);

        this.btnBack = (ImageButton) findViewById(R.id.btnBack);
        this.btnBack.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.loadOfferDetail();
    }

    /**
     * Fetches the offer only when Utility reports connectivity; otherwise it closes the dialog and
     * shows a toast.
     */
    private void loadOfferDetail()
    {
        if(Utility.isConnected(this))
        {
            // The id is concatenated with no separator. For id "42" the URL is the offerdetail_url
            // string followed by "42", so that resource must already end with the separator the
            // endpoint expects.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, this.getString(R.string.offerdetail_url) + this.strOffer, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("Dyaftcom", response.toString());
                            // Dismissed before parsing, so the dialog also closes when parsing
                            // throws.
                            progress.dismiss();
                            try {
                                // The expected shape is result.data.offer; any missing level
                                // throws JSONException and ends in the request_failed toast.
                                JSONObject result = response.getJSONObject("result");
                                // getString throws when "success" is missing, so the key must be
                                // present even though the branch below does not depend on its
                                // value.
                                String strSuccess = result.getString("success");
                                JSONObject data = result.getJSONObject("data");
                                JSONObject offerObject = data.getJSONObject("offer");
                                // Each getString throws on a missing key, so a partial offer stops
                                // at the first missing field and LoadData is not called.
                                offerdetail.setID(offerObject.getString("id"));
                                offerdetail.setPhoto(offerObject.getString("photo"));
                                offerdetail.setPhone(offerObject.getString("phone"));
                                offerdetail.setFax(offerObject.getString("fax"));
                                offerdetail.setLink(offerObject.getString("link"));
                                offerdetail.setEmail(offerObject.getString("email"));
                                offerdetail.setFacebook(offerObject.getString("facebook"));
                                offerdetail.setInstagram(offerObject.getString("instagram"));
                                offerdetail.setSnapChat(offerObject.getString("snapchat"));
                                offerdetail.setTwitter(offerObject.getString("twitter"));
                                offerdetail.setTitle(offerObject.getString("title"));
                                offerdetail.setDetails(offerObject.getString("details"));

                                LoadData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Utility.showToast(OfferDetails.this, getString(R.string.request_failed));
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The network error path only logs and closes the dialog, so the screen stays
                    // empty and no toast appears.
                    VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());
                    progress.dismiss();
                }
            });

            // Added to the app-wide request queue with an empty tag.
            AppController.getInstance().addToRequestQueue(jsonObjReq, "");
        }
        else
        {
            progress.dismiss();
            Utility.showToast(this, getString(R.string.alert_need_internet_connection));
        }
    }

    private void LoadData()
    {
        // Image URL is offersimages_url + "/" + photo; for example, photo "a.jpg" gives the base
        // followed by "/a.jpg".
        Picasso.with(this).load(getString(R.string.offersimages_url) + "/" + this.offerdetail.getPhoto()).into(this.ivOffer);
        this.tvTitle.setText(this.offerdetail.getTitle());

        this.wvDetail.setWebChromeClient(new WebChromeClient());
        // Transparent background lets the layout's background show behind the offer HTML.
        this.wvDetail.setBackgroundColor(Color.TRANSPARENT);
        // A null base URL makes the page load as about:blank, so relative links inside the details
        // have nothing to resolve against.
        this.wvDetail.loadDataWithBaseURL(null, this.offerdetail.getDetails(), "text/html", "UTF-8", null);
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // The screen name is set before sending so the hit is attributed to this screen, and each
        // resume sends one hit.
        mTracker.setScreenName("Offer Detail");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
