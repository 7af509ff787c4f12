/*
 * Shows a paged list of companies fetched as JSON with Volley, and grows the list as the user
 * scrolls near the bottom. onCreateView builds the view once, wires the back, filter and side-menu
 * buttons, and requests page 1. The scroll listener then requests the next page of either the full
 * list or the filtered list, depending on blFilter. A filter chosen in the Filter activity comes
 * back through onActivityResult, which switches to the filtered URL and restarts from page 1. The
 * listener and both load methods share company_list, blCalled and progress: each request first
 * shows a dialog, and its success response dismisses it, clears blCalled and replaces the adapter.
 */
package com.jaldavan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldavan.Filter;
import com.jaldavan.R;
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

public class Companies_Fragment extends Fragment {

    /**
     * blCalled is true from the start of a page request until its success response arrives, so the
     * scroll listener doesn't start a second request. blFilter picks whether paging follows
     * strFilterdUrl or the full list; once a filter result sets it, nothing in this class clears
     * it.
     */
    boolean blCalled = false, blFilter = false;
    String strFilterdUrl;
    ImageButton btnBack;
    /**
     * These are the last page numbers requested for each source. They count from 1 and are kept
     * separately, so a filter result resets only the filter counter.
     */
    int iCurrentPage = 1, iCurrrentFilterPage = 1;
    View myFragmentView;
    RecyclerView lvCompanies;
    RelativeLayout rlFilter;
    MyProgressDialog progress;
    /**
     * Holds the paging fields of the latest response and the companies shown so far; both load
     * methods overwrite it.
     */
    CompanyList company_list = new CompanyList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused when the fragment's view is recreated,
        // so listeners are attached and page 1 is requested only on the first call.
        if (myFragmentView == null) {
            myFragmentView = inflater.inflate(R.layout.companies, container, false);
            lvCompanies = myFragmentView.findViewById(R.id.lvCompanies);
            lvCompanies.setLayoutManager(new LinearLayoutManager(getActivity()));
            lvCompanies.setItemAnimator(new DefaultItemAnimator());
            lvCompanies.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisible = layoutManager.findLastVisibleItemPosition();

                    // This is true once the last visible row is within five of the end. With 20
                    // rows, seeing row 15 gives 15 + 5 >= 20, so the next page is fetched before
                    // the user reaches the bottom.
                    boolean endHasBeenReached = lastVisible + 5 >= totalItemCount;
                    // totalItemCount > 0 means an adapter is already set, which happens only after
                    // a response has stored the last page, so getLastPage has been filled before
                    // it is parsed.
                    if (totalItemCount > 0 && endHasBeenReached) {
                        //you have reached to the bottom of your recycler view
                        if (blFilter == true) {
                            // The next filtered page is requested only if no request is in flight
                            // and it does not pass the last page from the latest response. On page
                            // 3 of 3, for example, nothing more is loaded.
                            if (blCalled != true && iCurrrentFilterPage + 1 <= Integer.parseInt(company_list.getLastPage())) {
                                // Set before the request so that further scroll events ignore the
                                // end of the list until the response clears it.
                                blCalled = true;
                                iCurrrentFilterPage = iCurrrentFilterPage + 1;
                                progress = MyProgressDialog.show(Companies_Fragment.this.getActivity(), null, null, true, false, null);
                                loadFilteredCompanies(strFilterdUrl, iCurrrentFilterPage);
                            }
                        } else {
                            if (blCalled != true && iCurrentPage + 1 <= Integer.parseInt(company_list.getLastPage())) {
                                blCalled = true;
                                iCurrentPage = iCurrentPage + 1;
                                progress = MyProgressDialog.show(Companies_Fragment.this.getActivity(), null, null, true, false, null);
                                loadCompanies(iCurrentPage);
                            }
                        }
                    }
                }
            });
            btnBack = myFragmentView.findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the button press to the hosting activity's back handling.
                    getActivity().onBackPressed();
                }
            });

            rlFilter = myFragmentView.findViewById(R.id.rlFilter);
            rlFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), Filter.class);
                    // Request code 1 is the case handled in onActivityResult.
                    startActivityForResult(intent, 1);
                }
            });

            // The sliding pane belongs to the hosting activity's layout, not this fragment's, so
            // it is looked up through getActivity().
            final SlidingPaneLayout SlidePanel = getActivity().findViewById(R.id.slidePanel);
            final ImageButton btnSide = myFragmentView.findViewById(R.id.btnSideMenu);
            btnSide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SlidePanel.isOpen()) {
                        SlidePanel.closePane();
                    } else {
                        SlidePanel.openPane();
                    }
                }
            });

            // The dialog is shown before the request because the response and error listeners
            // dismiss it.
            progress = MyProgressDialog.show(this.getActivity(), null, null, true, false, null);
            loadCompanies(iCurrentPage);
        }
        return myFragmentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case (1): {
                // Only a confirmed selection switches to filtering; any other result code leaves
                // the current list as it is.
                if (resultCode == getActivity().RESULT_OK) {
                    String strType = data.getStringExtra("FilterType");
                    String strFilter = data.getStringExtra("FilterText");

                    // The filter text is appended to a base URL chosen by type;
                    // loadFilteredCompanies adds the page query later.
                    if (strType.equals("Area"))
                        strFilterdUrl = getString(R.string.filterarea_url) + strFilter;
                    else if (strType.equals("Category"))
                        strFilterdUrl = getString(R.string.filtercategory_url) + strFilter;
                    else if (strType.equals("Gender"))
                        strFilterdUrl = getString(R.string.gendercategory_url) + strFilter;

                    // blCalled blocks scroll paging until page 1 of the filter arrives. Resetting
                    // the counter to 1 makes that response replace the shown list, unfiltered
                    // companies included, instead of appending to it.
                    blCalled = true;
                    blFilter = true;
                    iCurrrentFilterPage = 1;
                    progress = MyProgressDialog.show(this.getActivity(), null, null, true, false, null);
                    loadFilteredCompanies(strFilterdUrl, iCurrrentFilterPage);
                }
            }
        }
    }

    /**
     * Fetches one page of all companies. It overwrites the paging fields in company_list and shows
     * this page's companies after the earlier pages' in a new adapter.
     */
    private void loadCompanies(final int iPage) {
        final ArrayList<Company> companies = new ArrayList<Company>();
        // For page 2 the URL is the companies base URL followed by ?page=2.
        final String URL_COMPANIES = getString(R.string.companies_url) + "?page=" + iPage;
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, URL_COMPANIES, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        Log.d("Dyaftcom", response.toString());
                        try {
                            // The dialog is closed and blCalled cleared before parsing, so both
                            // happen even when a JSONException ends the parse early.
                            progress.dismiss();
                            blCalled = false;

                            // Expects result.data.shops to hold the paging fields and a data array
                            // of companies. A missing key throws JSONException and stops the parse
                            // here, after any fields already set.
                            JSONObject jResult = response.getJSONObject("result");
                            JSONObject jData = jResult.getJSONObject("data");
                            JSONObject jShops = jData.getJSONObject("shops");

                            // Paging values are stored as strings; last_page is the one the scroll
                            // listener parses to bound the next page.
                            company_list.setTotal(jShops.getString("total"));
                            company_list.setPerPage(jShops.getString("per_page"));
                            company_list.setCurrentPage(jShops.getString("current_page"));
                            company_list.setLastPage(jShops.getString("last_page"));
                            company_list.setFrom(jShops.getString("from"));
                            company_list.setTo(jShops.getString("to"));

                            JSONArray lCompanies = jShops.getJSONArray("data");

                            for (int i = 0; i < lCompanies.length(); i++) {
                                JSONObject jCompany = lCompanies.getJSONObject(i);
                                Company company = new Company();
                                company.setID(jCompany.getString("id"));
                                company.setPhone(jCompany.getString("phone"));
                                company.setMinimumCharges(jCompany.getString("minimum_charges"));
                                company.setLogo(jCompany.getString("logo"));
                                company.setMainPhoto(jCompany.getString("main_photo"));
                                company.setTitle(jCompany.getString("title"));
                                company.setFaved(jCompany.getString("faved"));

                                companies.add(company);
                            }

                            // Earlier pages go in front of this page's items. With 10 shown and 10
                            // new on page 2, the old ones keep positions 0-9 and the new ones take
                            // 10-19.
                            if (iPage > 1) companies.addAll(0, company_list.getCompany());
                            company_list.setCompany(companies);
                            // A new adapter over the whole accumulated list is built for every
                            // page, instead of notifying the existing adapter.
                            Companies_Adapter adapter = new Companies_Adapter(getActivity(), company_list.getCompany());
                            lvCompanies.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error only the dialog is closed; blCalled and company_list
                // keep their values.
                VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());
                progress.dismiss();
            }
        });

        // Volley runs the request off the main thread and calls both listeners back on it, so they
        // can touch views and fields directly.
        AppController.getInstance().addToRequestQueue(getRequest, "");
    }

    /**
     * Same parsing as loadCompanies, for page iPage of strUrl.
     */
    private void loadFilteredCompanies(String strUrl, final int iPage) {
        final ArrayList<Company> companies = new ArrayList<Company>();
        // The page query is appended to the filter URL chosen in onActivityResult.
        final String URL_COMPANIES = strUrl + "?page=" + iPage;
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, URL_COMPANIES, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        Log.d("Dyaftcom", response.toString());
                        try {
                            progress.dismiss();
                            blCalled = false;

                            JSONObject jResult = response.getJSONObject("result");
                            JSONObject jData = jResult.getJSONObject("data");
                            JSONObject jShops = jData.getJSONObject("shops");

                            company_list.setTotal(jShops.getString("total"));
                            company_list.setPerPage(jShops.getString("per_page"));
                            company_list.setCurrentPage(jShops.getString("current_page"));
                            company_list.setLastPage(jShops.getString("last_page"));
                            company_list.setFrom(jShops.getString("from"));
                            company_list.setTo(jShops.getString("to"));

                            JSONArray lCompanies = jShops.getJSONArray("data");

                            for (int i = 0; i < lCompanies.length(); i++) {
                                JSONObject jCompany = lCompanies.getJSONObject(i);
                                Company company = new Company();
                                company.setID(jCompany.getString("id"));
                                company.setPhone(jCompany.getString("phone"));
                                company.setMinimumCharges(jCompany.getString("minimum_charges"));
                                company.setLogo(jCompany.getString("logo"));
                                company.setMainPhoto(jCompany.getString("main_photo"));
                                company.setTitle(jCompany.getString("title"));
                                company.setFaved(jCompany.getString("faved"));

                                companies.add(company);
                            }

                            // Page 1 of a new filter skips this merge, so the filtered results
                            // replace the list entirely.
                            if (iPage > 1) companies.addAll(0, company_list.getCompany());
                            company_list.setCompany(companies);
                            Companies_Adapter adapter = new Companies_Adapter(getActivity(), company_list.getCompany());
                            // The adapter is replaced the same way as on the unfiltered path.
                            lvCompanies.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As in loadCompanies, an error only closes the dialog.
                VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());
                progress.dismiss();
            }
        });

        AppController.getInstance().addToRequestQueue(getRequest, "");
    }
}
