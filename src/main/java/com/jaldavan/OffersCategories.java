/*
 * Shows offer categories in a horizontal list and the offers of the selected category in a paged
 * grid. loadCategories fetches the categories, installs their adapter and auto-selects the first
 * one. Selecting a category resets the paging state and calls loadOffersByCategories for page 1.
 * Scrolling to the end of the grid requests the next page, bounded by the server's last_page,
 * while blCalled stops duplicate requests. offers_list is shared by the grid adapter and
 * offersbycategory, so pages append to one list, and tapping an offer opens OfferDetails with its
 * id.
 */
package com.jaldavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldavan.adapter.Categories_Adapter;
import com.jaldavan.adapter.Offers_Adapter;
import com.jaldavan.entity.Category;
import com.jaldavan.entity.Offer;
import com.jaldavan.entity.OffersByCategory;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.MyProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersCategories extends Activity implements Categories_Adapter.ItemClickListener
{

    ImageButton btnBack;
    MyProgressDialog progress;
    RecyclerView recyclerView;
    Categories_Adapter categoryadapter;
    GridView gvOffers;
    Offers_Adapter OffersAdapter;
    Offers_Adapter adapter;
    /**
     * True while a next-page request is in flight. Both listeners clear it, so the repeated
     * onScroll calls at the grid's end do not queue the same page twice.
     */
    boolean blCalled = false;
    ArrayList<Category> category_list = new ArrayList<>();
    /**
     * Numeric id of the selected category; Integer.parseInt throws NumberFormatException if a
     * category id is not numeric.
     */
    int iCurrentCategory = 0;
    /**
     * 1-based page number of the last page requested for the current category.
     */
    int iCurrentPage = 1;
    Tracker mTracker;

    /**
     * The same list instance backs the grid adapter and is handed to offersbycategory, so clear()
     * plus notifyDataSetChanged empties the grid and each page's offers are appended to it.
     */
    final ArrayList<Offer> offers_list = new ArrayList<>();

    /**
     * Holds the paging metadata from the most recent page response and is replaced with a new
     * object whenever the category changes.
     */
    OffersByCategory offersbycategory = new OffersByCategory();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();

        this.setContentView(R.layout.offers_category);

        this.recyclerView = (RecyclerView)findViewById(R.id.rvCategories);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        this.gvOffers = (GridView)findViewById(R.id.gvOffers);
        this.gvOffers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Positions match the grid because offersbycategory's offers are the very list the
                // grid adapter shows.
                Offer offer = offersbycategory.getOffers().get(position);

                Intent myIntent = new Intent(OffersCategories.this, OfferDetails.class);
                myIntent.putExtra("Offer", offer.getID());
                startActivity(myIntent);
            }
        });
        this.gvOffers.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            // Loads the next page once the grid is scrolled to its end
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // visibleItemCount is 0 while the grid has nothing laid out, and that case is
                // skipped.
                if(visibleItemCount != 0)
                {
                    // The last item is on screen when first + visible equals total; for example,
                    // first 8 plus visible 4 equals total 12.
                    if(!blCalled && (firstVisibleItem + visibleItemCount == totalItemCount))
                    {
                        // Bounded by the server's last_page. With last_page "3", page 2 requests
                        // page 3, and on page 3 the test 4 <= 3 fails, so loading stops.
                        if(iCurrentPage + 1 <= Integer.parseInt(offersbycategory.getLastPage()))
                        {
                            blCalled = true;
                            // Incremented before the request; the error listener steps it back so
                            // the same page is requested again on the next scroll to the end.
                            iCurrentPage++;

                            // A new dialog per page, because the previous one was dismissed by the
                            // last response.
                            progress = MyProgressDialog.show(OffersCategories.this, null, null, true, false, null);
                            loadOffersByCategories(iCurrentCategory, iCurrentPage);
                        }
                    }

                }
            }

        });
        // The adapter is bound to the empty offers_list up front, and later loads only mutate that
        // list and notify.
        this.OffersAdapter = new Offers_Adapter(this, this.offers_list);
        this.gvOffers.setAdapter(this.OffersAdapter);

        this.btnBack = (ImageButton) findViewById(R.id.btnBack);
        this.btnBack.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageButton btnSideMenu = (ImageButton) findViewById(R.id.btnSideMenu);

        // This dialog is dismissed by the categories response or error.
        this.progress = MyProgressDialog.show(this, null, null, true, false, null);
        this.loadCategories();
    }

    /**
     * Fetches all categories once per onCreate, fills category_list and the horizontal adapter,
     * then loads page 1 of the first category.
     */
    private void loadCategories()
    {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, this.getString(R.string.categories_url), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Dyaftcom", response.toString());
                        try {

                            progress.dismiss();
                            JSONObject result = response.getJSONObject("result");
                            JSONObject data = result.getJSONObject("data");
                            // Each entry of data.offer_sections must have id, photo and title, or
                            // the whole parse aborts.
                            JSONArray jaOfferSection = data.getJSONArray("offer_sections");
                            for(int i = 0; i < jaOfferSection.length(); i++)
                            {
                                JSONObject o = jaOfferSection.getJSONObject(i);
                                Category category = new Category();
                                category.setID(o.getString("id"));
                                category.setPhoto(o.getString("photo"));
                                category.setTitle(o.getString("title"));

                                category_list.add(category);
                            }

                            // This activity is registered as the click listener, so taps on a
                            // category reach onItemClick.
                            categoryadapter = new Categories_Adapter(OffersCategories.this, category_list);
                            categoryadapter.setClickListener(OffersCategories.this);
                            recyclerView.setAdapter(categoryadapter);

                            // Repeats the onItemClick reset for the first category. With no
                            // categories, no offers request is made and the grid stays empty.
                            if(category_list.size() > 0)
                            {
                                progress = MyProgressDialog.show(OffersCategories.this, null, null, true, false, null);
                                offersbycategory = new OffersByCategory();
                                clearData();

                                Category category = category_list.get(0);
                                iCurrentCategory = Integer.parseInt(category.getID());
                                iCurrentPage = 1;
                                blCalled = false;
                                loadOffersByCategories(iCurrentCategory, iCurrentPage);
                            }
                        } catch (JSONException e) {
                            // Only logged; the dialog was already dismissed at the top of the try.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());
                // On error the dialog closes, no categories are shown and there is no retry.
                progress.dismiss();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }
    /**
     * URL is offersbycategory_url + category + "?page=" + page; for example, category 5 and page 2
     * append "5?page=2".
     */
    private void loadOffersByCategories(int iCategory, int iPage)
    {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, this.getString(R.string.offersbycategory_url) + iCategory + "?page=" + iPage, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Dyaftcom", response.toString());
                        try {

                            progress.dismiss();
                            // Cleared before parsing, so a malformed page does not block later
                            // scroll-triggered requests.
                            blCalled = false;

                            JSONObject result = response.getJSONObject("result");
                            JSONObject data = result.getJSONObject("data");
                            JSONObject dataobject = data.getJSONObject("offers");

                            // Paging fields are kept as strings; last_page is what onScroll parses
                            // to decide whether another page exists.
                            offersbycategory.setTotal(dataobject.getString("total"));
                            offersbycategory.setPerPage(dataobject.getString("per_page"));
                            offersbycategory.setCurrentPage(dataobject.getString("current_page"));
                            offersbycategory.setLastPage(dataobject.getString("last_page"));
                            offersbycategory.setFrom(dataobject.getString("from"));
                            offersbycategory.setTo(dataobject.getString("to"));
                            // Offers are appended rather than replacing earlier pages, so the grid
                            // grows page by page.
                            JSONArray jaOffers = dataobject.getJSONArray("data");
                            for(int i = 0; i < jaOffers.length(); i++)
                            {
                                JSONObject o = jaOffers.getJSONObject(i);
                                Offer offer = new Offer();
                                offer.setID(o.getString("id"));
                                offer.setPhoto(o.getString("photo"));
                                offer.setTitle(o.getString("title"));

                                offers_list.add(offer);
                            }

                            // Always set to the shared offers_list, which keeps the grid positions
                            // valid in the item click handler.
                            offersbycategory.setOffers(offers_list);

                            OffersAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Closes the dialog, frees the in-flight flag and rolls the page back so a later
                // scroll retries it.
                VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());
                progress.dismiss();
                blCalled = false;
                iCurrentPage--;
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }

    /**
     * Called by Categories_Adapter when a category is tapped. It discards the old category's
     * offers and paging data, then loads page 1 of the tapped category.
     */
    @Override
    public void onItemClick(View view, int position)
    {
        this.progress = MyProgressDialog.show(this, null, null, true, false, null);
        // A fresh object drops the previous category's last_page, so paging bounds do not carry
        // over.
        this.offersbycategory = new OffersByCategory();
        // Cleared before the request so the old offers disappear while the new ones load.
        clearData();

        Category category = this.category_list.get(position);
        this.iCurrentCategory = Integer.parseInt(category.getID());
        this.iCurrentPage = 1;
        this.blCalled = false;
        this.loadOffersByCategories(this.iCurrentCategory, this.iCurrentPage);

    }
    /**
     * Empties the shared list and refreshes the grid so it shows nothing until the next response.
     */
    private void clearData()
    {
        this.offers_list.clear();
        this.OffersAdapter.notifyDataSetChanged();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Reports one screen view per resume.
        mTracker.setScreenName("Offer Categories");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
