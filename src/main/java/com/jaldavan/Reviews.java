/*
 * Shows a company's reviews in a list and lets a logged-in user add one. onCreate reads the
 * company id from the launching intent and sets up the list. It then shows a progress dialog and
 * calls loadReviews for page one. The response listener fills the shared ReviewList with paging
 * fields and Review items, then attaches a new Reviews_Adapter. Returning from any activity
 * started here fetches page one again. context, lvReviews, progress and strCompanyID are static,
 * so the static loadReviews uses whatever the most recent onCreate stored.
 */
package com.jaldavan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldavan.adapter.Reviews_Adapter;
import com.jaldavan.entity.Review;
import com.jaldavan.entity.ReviewList;
import com.jaldavan.entity.User;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.C;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.Utility;

import io.github.hanihashemi.slidingpanelayoutlib.SlidingPaneLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reviews extends Activity {
    Button btnAdd;
    ImageButton btnBack;
    /**
     * Read only by the first load in onCreate; the reload in onActivityResult passes a literal 1
     * instead.
     */
    int iCurrentPage = 1;
    Tracker mTracker;
    /**
     * These static fields must be set by onCreate before loadReviews runs, because its URL and
     * listeners read them directly.
     */
    static Context context;
    static RecyclerView lvReviews;

    /**
     * Created once per class load and overwritten field by field on each successful response, so
     * paging values from an earlier load stay until replaced.
     */
    static ReviewList review_list=new ReviewList();
    static String strCompanyID;
    static MyProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.reviews);

        // Must be assigned before loadReviews, which builds its URL with context.getString.
        context = this;

        strCompanyID = getIntent().getStringExtra("CompanyID");


        lvReviews = (RecyclerView) findViewById(R.id.lvReviews);
        lvReviews.setLayoutManager(new LinearLayoutManager(this));
        lvReviews.setItemAnimator(new DefaultItemAnimator());
        lvReviews.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        btnBack=(ImageButton)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnAdd=(Button)findViewById(R.id.btnAddReview);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user=C.getUserLogin(Reviews.this);
                // A null user ends the click silently, while an empty ID means not logged in and
                // shows the login prompt instead.
                if(user==null) return;
                if(user.getID().equals("")){
                    Utility.ShowLoginAlert(Reviews.this);
                }else{
                    Intent intent = new Intent(Reviews.this, AddRating.class);
                    intent.putExtra("CompanyID",strCompanyID);
                    intent.putExtra("UserID",user.getID());
                    // Request code 1 is not checked on return, because onActivityResult reloads
                    // for any code.
                    startActivityForResult(intent, 1);
                }
            }
        });

        final SlidingPaneLayout SlidePanel = (SlidingPaneLayout) findViewById(R.id.slidePanel);
        final ImageButton btnSideMenu=(ImageButton)findViewById(R.id.btnSideMenu);
        btnSideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SlidePanel.isOpen()) {
                    SlidePanel.closePane();
                }else{
                    SlidePanel.openPane();
                }
            }
        });

        // Opened before the request; both the success and error listeners dismiss it.
        progress=MyProgressDialog.show(Reviews.this, null, null, true, false, null);
        loadReviews(iCurrentPage,strCompanyID);
    }

    /**
     * The URL is the reviews_url resource, then the id, then the page query; for id "42" and page
     * 1 it ends in "42?page=1".
     */
    private static void loadReviews(int iPage,String strCompanyID){
        // A fresh list on each call, so a reload replaces the shown reviews rather than appending
        // to them.
        final ArrayList<Review> reviews_list=new ArrayList<Review>();
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, context.getString(R.string.reviews_url) + strCompanyID + "?page=" + iPage, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Dyaftcom", response.toString());
                        try {
                            // Dismissed before parsing, so the dialog closes even when the JSON is
                            // malformed.
                            progress.dismiss();

                            // The expected path is result.data.reviews; a missing key throws
                            // JSONException, which is only printed, and the list keeps its old
                            // adapter.
                            JSONObject jsonObjectReviews= response.getJSONObject("result").getJSONObject("data").getJSONObject("reviews");
                            review_list.setTotal(jsonObjectReviews.getString("total"));
                            review_list.setPerPage(jsonObjectReviews.getString("per_page"));
                            review_list.setCurrentPage(jsonObjectReviews.getString("current_page"));
                            review_list.setLastPage(jsonObjectReviews.getString("last_page"));
                            review_list.setFrom(jsonObjectReviews.getString("from"));
                            review_list.setTo(jsonObjectReviews.getString("to"));
                            JSONArray jsonArrayReviews= jsonObjectReviews.getJSONArray("data");
                            // Each field uses getString, so one missing field aborts the whole
                            // page before any adapter is set.
                            for (int i = 0; i < jsonArrayReviews.length(); i++) {
                                JSONObject jsonObject = jsonArrayReviews.getJSONObject(i);

                                Review item=new Review();
                                item.setID(jsonObject.getString("id"));
                                item.setUserName(jsonObject.getString("user_name"));
                                item.setTitle(jsonObject.getString("title"));
                                item.setComment(jsonObject.getString("comment"));
                                item.setRate(jsonObject.getString("rate"));

                                reviews_list.add(item);
                            }
                            review_list.setReview(reviews_list);

                            // A new adapter is built on each response rather than notifying an
                            // existing one.
                            lvReviews.setAdapter(new Reviews_Adapter(review_list.getReview()));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());
                // On a network or server error the old list stays on screen and only the dialog
                // closes.
                progress.dismiss();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req, "");

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request and result code, including a cancelled AddRating, and always
        // restarts at page 1.
        loadReviews(1, strCompanyID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen view is sent on each resume, not only on first creation.
        mTracker.setScreenName("Reviews");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
