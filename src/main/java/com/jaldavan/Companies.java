/*
 * Shows a scrolling list of companies loaded page by page from a JSON endpoint: either the full
 * list or a list narrowed by a filter picked in a separate screen. onCreate wires the list,
 * buttons and side pane, then loads page 1. The scroll listener asks for the next page near the
 * end of the list, and onActivityResult switches to filtered mode and restarts at page 1. Both
 * loaders parse the same "result.data.shops" response into the shared company_list, which holds
 * the paging fields and the accumulated companies, and rebuild the adapter each time. The blCalled
 * flag stops the scroll listener from starting a second page request while one is pending.
 */
package com.jaldavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldavan.adapter.Companies_Adapter;
import com.jaldavan.entity.Company;
import com.jaldavan.entity.CompanyList;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.MyProgressDialog;

import io.github.hanihashemi.slidingpanelayoutlib.SlidingPaneLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Companies extends Activity {

    RelativeLayout rlFilter;
    RecyclerView lvCompanies;
    /**
     * blCalled is set before each paged request and cleared in the success listener. blFilter
     * picks which loader and page counter the scroll listener uses; once a filter result sets it,
     * nothing here clears it.
     */
    boolean blCalled = false, blFilter = false;
    /**
     * Shared by both modes: its last page bounds scrolling, and its company list is what the
     * adapter shows.
     */
    CompanyList company_list = new CompanyList();
    MyProgressDialog progress;
    /**
     * One page counter per mode. The filtered counter goes back to 1 on each new filter; the
     * unfiltered one is never reset here.
     */
    int iCurrentPage = 1, iCurrrentFilterPage = 1;
    ImageButton btnBack;
    /**
     * Base URL for the current filter, built in onActivityResult; the page query is appended on
     * every call.
     */
    String strFilterdUrl;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Get tracker.
        mTracker = ((AppController)getApplication()).getDefaultTracker();
        setContentView(R.layout.companies);

        lvCompanies = (RecyclerView) findViewById(R.id.lvCompanies);
        lvCompanies.setLayoutManager(new LinearLayoutManager(this));
        lvCompanies.setItemAnimator(new DefaultItemAnimator());
        // Loads ahead when the last visible row is within five of the end. With 20 rows loaded,
        // last visible position 15 gives 15 + 5 >= 20, so the next page is requested; at position
        // 14 nothing happens.
        lvCompanies.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager myLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int totalItemCount = myLayoutManager.getItemCount();
                int lastVisible = myLayoutManager.findLastVisibleItemPosition();
                boolean myShouldLoadMoreItems = (lastVisible + 5 >= totalItemCount);
                // The adapter is set only after a response has stored last_page, so a nonzero row
                // count means getLastPage has a value to parse.
                if (totalItemCount > 0 && myShouldLoadMoreItems) {
                    if (blFilter) {
                        // The next page is fetched only if it does not pass last_page; on page 3
                        // with last_page 3 nothing is requested. blCalled is raised before the
                        // request so further scroll events while waiting do not send duplicates.
                        if (!blCalled && (iCurrrentFilterPage + 1 <= Integer.parseInt(company_list.getLastPage()))) {
                            blCalled = true;
                            iCurrrentFilterPage = iCurrrentFilterPage + 1;
                            progress = MyProgressDialog.show(Companies.this, null, null, true, false, null);
                            loadFilteredCompanies(strFilterdUrl, iCurrrentFilterPage);
                        }
                    } else {
                        if (!blCalled && (iCurrentPage + 1 <= Integer.parseInt(company_list.getLastPage()))) {
                            blCalled = true;
                            iCurrentPage = iCurrentPage + 1;
                            progress = MyProgressDialog.show(Companies.this, null, null, true, false, null);
                            loadCompanies(iCurrentPage);
                        }
                    }
                }
            }
        });

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rlFilter = (RelativeLayout) findViewById(R.id.rlFilter);
        rlFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult handles.
                startActivityForResult(new Intent(Companies.this, Filter.class), 1);
            }
        });

        // The side menu button opens or closes this pane depending on its current state.
        final SlidingPaneLayout SlidePanel = (SlidingPaneLayout) findViewById(R.id.slidePanel);
        final ImageButton btnSideMenu = (ImageButton) findViewById(R.id.btnSideMenu);
        btnSideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SlidePanel.isOpen()) {
                    SlidePanel.closePane();
                } else {
                    SlidePanel.openPane();
                }
            }
        });

        // The dialog shown here is dismissed by the loader's response or error listener.
        progress = MyProgressDialog.show(Companies.this, null, null, true, false, null);

        loadCompanies(iCurrentPage);
    }

    /**
     * Fetches one unfiltered page. On success it dismisses the dialog, clears blCalled, stores the
     * paging fields, turns each entry into a Company, puts the earlier rows ahead of the new ones
     * for pages after 1, and installs a new adapter. Page 1 replaces the list entirely.
     */
    private void loadCompanies(int pageNumber) {
        // A fresh list per request, filled only inside the callback.
        final ArrayList<Company> company = new ArrayList<Company>();
        String companies_url = getString(R.string.companies_url) + "?page=" + pageNumber;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
                companies_url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Dyaftcom", response.toString());
                try {
                    progress.dismiss();
                    blCalled = false;

                    // Any missing key throws JSONException. The catch only prints it, so the shown
                    // list stays as it was, though paging fields set before the failure keep their
                    // new values.
                    JSONObject jsonObjectData = response.getJSONObject("result").getJSONObject("data").getJSONObject("shops");

                    company_list.setTotal(jsonObjectData.getString("total"));
                    company_list.setPerPage(jsonObjectData.getString("per_page"));
                    company_list.setCurrentPage(jsonObjectData.getString("current_page"));
                    // Kept as a string; the scroll listener parses it with Integer.parseInt each
                    // time it checks for more pages.
                    company_list.setLastPage(jsonObjectData.getString("last_page"));
                    company_list.setFrom(jsonObjectData.getString("from"));
                    company_list.setTo(jsonObjectData.getString("to"));

                    JSONArray jsonArrayProducts = jsonObjectData.getJSONArray("data");
                    for (int i = 0; i < jsonArrayProducts.length(); i++) {
                        JSONObject jsonObjectData1 = jsonArrayProducts.getJSONObject(i);
                        Company company1 = new Company();

                        company1.setID(jsonObjectData1.getString("id"));
                        company1.setPhone(jsonObjectData1.getString("phone"));
                        company1.setMinimumCharges(jsonObjectData1.getString("minimum_charges"));
                        company1.setLogo(jsonObjectData1.getString("logo"));
                        company1.setMainPhoto(jsonObjectData1.getString("main_photo"));
                        company1.setTitle(jsonObjectData1.getString("title"));
                        company1.setFaved(jsonObjectData1.getString("faved"));

                        company.add(company1);
                    }

                    // Later pages follow the ones already shown.
                    if (pageNumber > 1) company.addAll(0, company_list.getCompany());
                    company_list.setCompany(company);
                    // A new adapter over the whole combined list, not a change notice, so the
                    // adapter always sees every page loaded so far.
                    lvCompanies.setAdapter(new Companies_Adapter(Companies.this, company_list.getCompany()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logs and dismisses the dialog; company_list and the page counters are left
                // as they are.
                VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());
                progress.dismiss();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq,
                "");

    }

    /**
     * Same parsing and merging as loadCompanies, but with the URL the caller gives. Both write the
     * same company_list, so filtered page 1 replaces the unfiltered rows.
     */
    private void loadFilteredCompanies(String URL, int pageNumber) {
        final ArrayList<Company> company = new ArrayList<Company>();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
                URL + "?page=" + pageNumber, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Dyaftcom", response.toString());
                try {
                    progress.dismiss();
                    blCalled = false;

                    JSONObject jsonObjectData = response.getJSONObject("result").getJSONObject("data").getJSONObject("shops");

                    company_list.setTotal(jsonObjectData.getString("total"));
                    company_list.setPerPage(jsonObjectData.getString("per_page"));
                    company_list.setCurrentPage(jsonObjectData.getString("current_page"));
                    company_list.setLastPage(jsonObjectData.getString("last_page"));
                    company_list.setFrom(jsonObjectData.getString("from"));
                    company_list.setTo(jsonObjectData.getString("to"));

                    JSONArray jsonArrayProducts = jsonObjectData.getJSONArray("data");
                    for (int i = 0; i < jsonArrayProducts.length(); i++) {
                        JSONObject jsonObjectData1 = jsonArrayProducts.getJSONObject(i);
                        Company company1 = new Company();

                        company1.setID(jsonObjectData1.getString("id"));
                        company1.setPhone(jsonObjectData1.getString("phone"));
                        company1.setMinimumCharges(jsonObjectData1.getString("minimum_charges"));
                        company1.setLogo(jsonObjectData1.getString("logo"));
                        company1.setMainPhoto(jsonObjectData1.getString("main_photo"));
                        company1.setTitle(jsonObjectData1.getString("title"));
                        company1.setFaved(jsonObjectData1.getString("faved"));

                        company.add(company1);
                    }

                    // For page 1 of a new filter the earlier rows are dropped, so results from
                    // different filters or modes are not mixed.
                    if (pageNumber > 1) company.addAll(0, company_list.getCompany());
                    company_list.setCompany(company);
                    lvCompanies.setAdapter(new Companies_Adapter(Companies.this, company_list.getCompany()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());
                progress.dismiss();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq,
                "");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the filter screen's request code is handled. A cancelled result leaves the current
        // mode and list unchanged.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    String strFilterType = data.getStringExtra("FilterType");
                    String strText = data.getStringExtra("FilterText");

                    // The filter type picks a base URL and the chosen text is appended. For type
                    // "Area" with text T the request goes to filterarea_url + T + "?page=1".
                    if (strFilterType.equals("Area")) {
                        strFilterdUrl = getString(R.string.filterarea_url) + strText;
                    } else if (strFilterType.equals("Category")) {
                        strFilterdUrl = getString(R.string.filtercategory_url) + strText;
                    } else if (strFilterType.equals("Gender")) {
                        strFilterdUrl = getString(R.string.gendercategory_url) + strText;
                    }

                    // blCalled is raised before the request so scrolling cannot start another load
                    // meanwhile. blFilter switches the scroll listener to the filtered loader and
                    // counter.
                    blCalled = true;
                    blFilter = true;
                    iCurrrentFilterPage = 1;
                    progress = MyProgressDialog.show(Companies.this, null, null, true, false, null);
                    loadFilteredCompanies(strFilterdUrl, iCurrrentFilterPage);
                }
        }
    }

    @Override
    protected void onResume() {
        // Runs each time the activity comes to the front, so every return to this screen sends one
        // screen view hit.
        super.onResume();
        //Set screen name.
        mTracker.setScreenName("Companies");
        //Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
