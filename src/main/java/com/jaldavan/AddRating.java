/*
 * Collects a title, a one-to-five rating and a comment for a shop and posts them as a review.
 * Tapping the rating row opens a dialog whose row taps set strChoosenRate and swap the five face
 * images; Done copies that pick into strSelectedRate and the rate label. Submit checks the three
 * inputs in order, shows a progress dialog and calls AddReview, whose Volley request sends the
 * form fields. Either Volley listener dismisses the shared progress dialog, and a well-formed
 * reply closes the screen with result code 1. The company and user IDs come from the launching
 * intent's extras.
 */
package com.jaldavan;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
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
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.Utility;

import io.github.hanihashemi.slidingpanelayoutlib.SlidingPaneLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRating extends Activity {

    /**
     * Both are read once from the intent extras in onCreate; strUserID is sent as user_id and
     * strCompanyID as shop_id.
     */
    String strCompanyID, strUserID;

    EditText edtTitle, edtComment;
    Button btnSubmit;
    ImageButton btnBack;
    TextView tvRate;
    /**
     * strChoosenRate is the dialog's working pick and strSelectedRate the committed value that
     * Submit checks and sends. Both start at the sentinel "0.0", which the code treats as no
     * rating; picks are the strings "1" to "5", so once committed the rate is never "0.0" again.
     */
    String strChoosenRate = "0.0", strSelectedRate = "0.0";

    /**
     * Created just before each AddReview call and dismissed by whichever Volley listener runs, so
     * it has to be assigned before a request is queued.
     */
    MyProgressDialog progress;
    RelativeLayout rlRating;

    //Analytics
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Analytics
        AppController application = (AppController) getApplication();
        // Used in onResume to send a screen view each time the activity comes to the front.
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.addreview);

        strCompanyID = getIntent().getStringExtra("CompanyID");
        strUserID = getIntent().getStringExtra("UserID");

        edtTitle = (EditText) findViewById(R.id.edtTitle);
        edtComment = (EditText) findViewById(R.id.edtComment);
        tvRate = (TextView) findViewById(R.id.tvRate);

        rlRating = (RelativeLayout) findViewById(R.id.rlRating);
        rlRating.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showRatingDialog(AddRating.this);
            }
        });

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Checks run in a fixed order and stop at the first failure: empty title, then no
                // rate chosen, then empty comment, each shown as an alert. equalsIgnoreCase("")
                // matches only an empty string, so a title made only of spaces passes.
                if (edtTitle.getText().toString().equalsIgnoreCase("")) {
                    Utility.ShowAlert(AddRating.this, getString(R.string.title_missing));
                } else if (strSelectedRate.equals("0.0")) {
                    Utility.ShowAlert(AddRating.this, getString(R.string.pleaseenter_rate));
                } else if (edtComment.getText().toString().equalsIgnoreCase("")) {
                    Utility.ShowAlert(AddRating.this, getString(R.string.comment_missing));
                } else {
                    // Offline, only a toast is shown and no progress dialog is opened, so nothing
                    // is left waiting to be dismissed.
                    if (Utility.isConnected(AddRating.this)) {
                        progress = MyProgressDialog.show(AddRating.this, null, null, true, false, null);

                        // The text fields are read at tap time, while strSelectedRate holds the
                        // value committed by the dialog's Done button.
                        AddReview(strCompanyID, edtTitle.getText().toString(), strSelectedRate, edtComment.getText().toString());
                    } else {
                        Utility.showToast(AddRating.this, getString(R.string.alert_need_internet_connection));
                    }
                }
            }
        });

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        // The side menu button toggles the sliding pane between open and closed.
        final SlidingPaneLayout SlidePanel = (SlidingPaneLayout) findViewById(R.id.slidePanel);
        ImageButton btnSideMenu = (ImageButton) findViewById(R.id.btnSideMenu);
        btnSideMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (SlidePanel.isOpen()) {
                    SlidePanel.closePane();
                } else {
                    SlidePanel.openPane();
                }
            }
        });
    }

    private void showRatingDialog(Activity activity) {
        // Built afresh on every tap; setCancelable(false) stops the back key and outside touches
        // from closing it, so Done is the only way out.
        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.rate_dialog);

        final ImageView ivAwesome = (ImageView) dialog.findViewById(R.id.ivAwesome);
        final ImageView ivGood = (ImageView) dialog.findViewById(R.id.ivGood);
        final ImageView ivAverage = (ImageView) dialog.findViewById(R.id.ivAverage);
        final ImageView ivNotBad = (ImageView) dialog.findViewById(R.id.ivNotBad);
        final ImageView ivPoor = (ImageView) dialog.findViewById(R.id.ivPoor);

        // Re-highlights the face matching the last pick, so reopening the dialog shows the current
        // rating; with "0.0" no face is highlighted. Each test is an exact string match on one of
        // "1" to "5".
        if (strChoosenRate.equals("1")) {
            ivPoor.setImageResource(R.drawable.iv_poorselected);
        }
        if (strChoosenRate.equals("2")) {
            ivNotBad.setImageResource(R.drawable.iv_notbadselected);
        }
        if (strChoosenRate.equals("3")) {
            ivAverage.setImageResource(R.drawable.iv_averageselected);
        }
        if (strChoosenRate.equals("4")) {
            ivGood.setImageResource(R.drawable.iv_goodselected);
        }
        if (strChoosenRate.equals("5")) {
            ivAwesome.setImageResource(R.drawable.iv_awesomeselected);
        }

        TableRow trAwesome = (TableRow) dialog.findViewById(R.id.trAwesome);
        // Each row listener stores its rate, sets its own face to the selected image and resets
        // the other four to plain ones, so exactly one face is highlighted. For example, tapping
        // trGood after Awesome sets "4" and un-highlights the Awesome face.
        trAwesome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                strChoosenRate = "5";
                ivAwesome.setImageResource(R.drawable.iv_awesomeselected);
                ivGood.setImageResource(R.drawable.iv_good);
                ivAverage.setImageResource(R.drawable.iv_average);
                ivNotBad.setImageResource(R.drawable.iv_notbad);
                ivPoor.setImageResource(R.drawable.iv_poor);
            }
        });

        TableRow trGood = (TableRow) dialog.findViewById(R.id.trGood);
        trGood.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                strChoosenRate = "4";
                ivGood.setImageResource(R.drawable.iv_goodselected);
                ivAwesome.setImageResource(R.drawable.iv_awesome);
                ivAverage.setImageResource(R.drawable.iv_average);
                ivNotBad.setImageResource(R.drawable.iv_notbad);
                ivPoor.setImageResource(R.drawable.iv_poor);
            }
        });

        TableRow trAverage = (TableRow) dialog.findViewById(R.id.trAverage);
        trAverage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                strChoosenRate = "3";
                ivAverage.setImageResource(R.drawable.iv_averageselected);
                ivGood.setImageResource(R.drawable.iv_good);
                ivAwesome.setImageResource(R.drawable.iv_awesome);
                ivNotBad.setImageResource(R.drawable.iv_notbad);
                ivPoor.setImageResource(R.drawable.iv_poor);
            }
        });

        TableRow trNotBad = (TableRow) dialog.findViewById(R.id.trNotBad);
        trNotBad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                strChoosenRate = "2";
                ivNotBad.setImageResource(R.drawable.iv_notbadselected);
                ivGood.setImageResource(R.drawable.iv_good);
                ivAwesome.setImageResource(R.drawable.iv_awesome);
                ivAverage.setImageResource(R.drawable.iv_average);
                ivPoor.setImageResource(R.drawable.iv_poor);
            }
        });

        // Poor maps to the lowest rate, "1"; rates rise by one per row up to Awesome at "5".
        TableRow trPoor = (TableRow) dialog.findViewById(R.id.trPoor);
        trPoor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                strChoosenRate = "1";
                ivPoor.setImageResource(R.drawable.iv_poorselected);
                ivGood.setImageResource(R.drawable.iv_good);
                ivAwesome.setImageResource(R.drawable.iv_awesome);
                ivAverage.setImageResource(R.drawable.iv_average);
                ivNotBad.setImageResource(R.drawable.iv_notbad);
            }
        });

        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Refuses to close while no face has been tapped; otherwise the pick becomes
                // strSelectedRate and is shown in tvRate, for example "3" after choosing Average.
                if (strChoosenRate.equals("0.0")) {
                    Utility.ShowAlert(AddRating.this, getString(R.string.pleaseenter_rate));
                } else {
                    dialog.dismiss();

                    strSelectedRate = strChoosenRate;
                    tvRate.setText(strSelectedRate);
                }
            }
        });

        dialog.show();
    }

    /**
     * Queues a POST on the app-wide Volley queue and returns at once; the outcome arrives on the
     * listeners. strUserID is read from the field inside getParams, the other values come from the
     * arguments.
     */
    private void AddReview(final String strCompanyID, final String strTitle, final String strRate, final String strComment) {

        AppController.getInstance().addToRequestQueue(new StringRequest(Request.Method.POST,
                getString(R.string.addreview_url),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before parsing so the spinner closes even when the reply
                            // is malformed.
                            progress.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject result = jsonObject.getJSONObject("result");

                            // These two calls act only as shape checks: a missing "result",
                            // "success" or "data" key throws JSONException, which shows the
                            // request-failed toast and keeps the screen open. The value of
                            // "success" is not compared.
                            result.getString("success");
                            result.getJSONObject("data");

                            // Result code 1 tells the caller a review was added; finish then
                            // returns to it.
                            setResult(1);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utility.showToast(AddRating.this, getString(R.string.request_failed));
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                        // Error types are tested in this order and only the first match shows a
                        // toast; a VolleyError of none of these types just dismisses the spinner.
                        if (error instanceof NetworkError) {
                            Utility.showToast(AddRating.this, "Cannot connect to Internet...Please check your connection!");
                        } else if (error instanceof ServerError) {
                            Utility.showToast(AddRating.this, "The server could not be found. Please try again after some time!!");
                        } else if (error instanceof AuthFailureError) {
                            Utility.showToast(AddRating.this, "AuthFailureError");
                        } else if (error instanceof ParseError) {
                            Utility.showToast(AddRating.this, "Parsing error! Please try again after some time!!");
                        } else if (error instanceof NoConnectionError) {
                            Utility.showToast(AddRating.this, "NoConnectionError");
                        } else if (error instanceof TimeoutError) {
                            Utility.showToast(AddRating.this, "Connection TimeOut! Please check your internet connection.");
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body; rate carries the committed
                // string, such as "4".
                HashMap<String, String> map = new HashMap<>();

                map.put("user_id", strUserID);
                map.put("title", strTitle);
                map.put("comment", strComment);
                map.put("rate", strRate);
                map.put("shop_id", strCompanyID);

                return map;
            }

        },"");
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Analytics
        mTracker.setScreenName("Add Rating");
        // Sent on every resume, so returning from another screen counts as a new view of "Add
        // Rating".
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
