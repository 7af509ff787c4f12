/*
 * Builds a home screen with a photo slider, a grid of latest offers, up to three popular services
 * and a grid of companies. On first view creation it inflates the layout, opens a writable SQLite
 * database and wires the buttons. It then calls loadHome. When connected, loadHome fetches one
 * JSON document with Volley; when offline, it rebuilds the same four lists from the local Home*
 * tables. Online results are parsed into lists, passed to ContentUpdater and bound to adapters,
 * and a Timer then advances the slider pager. The inflated view, database handle, timer and static
 * page counter are fields shared by onCreateView, the loadHome callbacks and onDestroy.
 */
package com.jaldavan.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldavan.Companies;
import com.jaldavan.OffersCategories;
import com.jaldavan.R;
import com.jaldavan.adapter.Home_Companies_Adapter;
import com.jaldavan.adapter.Home_LatestOffers_Adpater;
import com.jaldavan.adapter.Slider_Adapter;
import com.jaldavan.entity.Company;
import com.jaldavan.entity.HomeSlider;
import com.jaldavan.entity.Offer;
import com.jaldavan.entity.Offers_Popular_Companies;
import com.jaldavan.entity.PopularService;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.ContentUpdater;
import com.jaldavan.utility.DatabaseHelper;
import com.jaldavan.utility.ExpandableHeightGridView;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.PicassoImageLoadingService;
import com.jaldavan.utility.Utility;
import com.squareup.picasso.Picasso;

import io.github.hanihashemi.slidingpanelayoutlib.SlidingPaneLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ss.com.bannerslider.Slider;

/**
 * Fragment whose inflated view is kept in a field, so the setup and the loading work run once for
 * each instance rather than on every onCreateView call.
 */
public class Home extends Fragment {
    /**
     * Index of the next slider page to show. Being static, it is shared by every Home instance and
     * keeps its value after one is destroyed, so a later slider resumes from the stored index
     * rather than from 0.
     */
    private static int currentPage = 0;
    ViewPager mPager;
    ExpandableHeightGridView gvOffers;
    ExpandableHeightGridView gvCompanies;
    /**
     * Filled only by the offline branch, with one image URL per cached slide: the sliderimages_url
     * string, a slash and the photo name.
     */
    private ArrayList<String> banners = new ArrayList<String>();
    ImageView ivMainPopular, ivPopular1, ivPopular2;
    Button btnAll;
    TextView tvMainPopularTitle, tvMainPopularPrice, tvPopularTitle1, tvPopularPrice1, tvPopularTitle2, tvPopularPrice2;
    /**
     * Aggregate that receives all four lists at the end of either loadHome branch, once parsing or
     * cursor reading has finished.
     */
    Offers_Popular_Companies home_list = new Offers_Popular_Companies();
    MyProgressDialog progress;
    /**
     * Inflated once and returned on every later onCreateView call; its null state is the only
     * guard against running setup twice.
     */
    View myFragmentView;
    CardView cvOffers, cvPopular;
    LinearLayout lnCompanies;
    SQLiteDatabase db;
    DatabaseHelper dbHelper;
    ContentUpdater updater;
    /**
     * Created in the response listener only when the slider has at least one slide. It stays null
     * otherwise, which is why onDestroy checks it before cancelling.
     */
    Timer swipeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A non-null view means this instance has already run setup, for example when returning
        // from the back stack. Skipping avoids a second database open, progress dialog and network
        // request.
        if (myFragmentView == null) {
            // Registers a Picasso-backed image loading service with the banner slider library
            // before the layout is inflated.
            Slider.init(new PicassoImageLoadingService(getActivity()));
            myFragmentView = inflater.inflate(R.layout.home, container, false);

            dbHelper = new DatabaseHelper(getActivity());
            // Writable handle kept in a field. It is shared by the four cursor helpers and passed
            // to ContentUpdater on the next step, so both read and write through the same
            // connection.
            db = dbHelper.getWritableDatabase();

            updater = new ContentUpdater(getActivity(), db);

            btnAll = (Button) myFragmentView.findViewById(R.id.btnAll);
            btnAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), Companies.class));
                }
            });

            mPager = (ViewPager) myFragmentView.findViewById(R.id.pager);


            gvOffers = (ExpandableHeightGridView) myFragmentView.findViewById(R.id.gvOffers);
            gvOffers.setExpanded(true);
            gvOffers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every offer tile opens the same OffersCategories screen; the clicked
                    // position and id are not passed to it.
                    startActivity(new Intent(getActivity(), OffersCategories.class));
                }
            });

            gvCompanies = (ExpandableHeightGridView) myFragmentView.findViewById(R.id.gvCompanies);
            gvCompanies.setExpanded(true);

            cvOffers = (CardView) myFragmentView.findViewById(R.id.cvOffer);
            cvPopular = (CardView) myFragmentView.findViewById(R.id.cvPopular);

            lnCompanies = (LinearLayout) myFragmentView.findViewById(R.id.lnCompanies);


            ivMainPopular = (ImageView) myFragmentView.findViewById(R.id.ivMainPopular);
            ivPopular1 = (ImageView) myFragmentView.findViewById(R.id.ivPopular1);
            ivPopular2 = (ImageView) myFragmentView.findViewById(R.id.ivPopular2);

            tvMainPopularTitle = (TextView) myFragmentView.findViewById(R.id.tvMainPopularTitle);
            tvMainPopularPrice = (TextView) myFragmentView.findViewById(R.id.tvMainPopularPrice);

            tvPopularTitle1 = (TextView) myFragmentView.findViewById(R.id.tvPopularTitle1);
            tvPopularPrice1 = (TextView) myFragmentView.findViewById(R.id.tvPopularPrice1);

            tvPopularTitle2 = (TextView) myFragmentView.findViewById(R.id.tvPopularTitle2);
            tvPopularPrice2 = (TextView) myFragmentView.findViewById(R.id.tvPopularPrice2);

            // The dialog is dismissed in the response and the error listener, whether parsing
            // succeeds or not, and in the offline branch.
            progress = MyProgressDialog.show(getActivity(), null, null, true, false, null);

            // The sliding pane belongs to the hosting activity's layout, not to this fragment's
            // view, so it is looked up through getActivity(). The side-menu button toggles it
            // between open and closed.
            final SlidingPaneLayout SlidePanel = (SlidingPaneLayout) getActivity().findViewById(R.id.slidePanel);
            ImageButton btnSidemenu = (ImageButton) myFragmentView.findViewById(R.id.btnSideMenu);
            btnSidemenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (SlidePanel.isOpen()) {
                        SlidePanel.closePane();
                    } else {
                        SlidePanel.openPane();
                    }
                }
            });

            // Runs last, so every view field and the progress dialog that the callbacks use are
            // already assigned.
            loadHome();


        }
        return myFragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled only here: a view kept in the back stack comes back without a new loadHome,
        // which is what starts the timer.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
    }

    /**
     * Returns a cursor over every row of HomeSlider, or null if the query throws. The caller
     * iterates and closes it.
     */
    private Cursor getSliderContentsCursor() {
        Cursor cur = null;
        try {
            String query = "Select * from HomeSlider";
            cur = db.rawQuery(query, null);
        } catch (Exception e) {
            e.getMessage();


        }


        return cur;
    }

    /**
     * Same pattern for HomeOffers: all rows, or null when rawQuery throws.
     */
    private Cursor getHomeOfferContentsCursor() {
        Cursor cur = null;
        try {
            String query = "Select * from HomeOffers";
            cur = db.rawQuery(query, null);
        } catch (Exception e) {
            e.getMessage();


        }


        return cur;
    }

    /**
     * Same pattern for HomeServices, the cached popular services including their price column.
     */
    private Cursor getHomeServicesContentsCursor() {
        Cursor cur = null;
        try {
            String query = "Select * from HomeServices";
            cur = db.rawQuery(query, null);
        } catch (Exception e) {
            e.getMessage();


        }


        return cur;
    }

    /**
     * Same pattern for HomeCompanies, read back in loadHome as id, logo and title.
     */
    private Cursor getHomeCompaniesContentsCursor() {
        Cursor cur = null;
        try {
            String query = "Select * from HomeCompanies";
            cur = db.rawQuery(query, null);
        } catch (Exception e) {
            e.getMessage();


        }


        return cur;
    }

    /**
     * Fills the home screen from the network when Utility.isConnected reports a connection,
     * otherwise from the cached tables. The five lists are final locals so the anonymous listeners
     * can capture them, and each call starts them empty.
     */
    private void loadHome() {

        final ArrayList<HomeSlider> slider_list = new ArrayList<HomeSlider>();

        final ArrayList<Offer> latestoffers_list = new ArrayList<Offer>();

        final ArrayList<Offer> cachedOffers_list = new ArrayList<Offer>();

        final ArrayList<PopularService> popularService_list = new ArrayList<PopularService>();

        final ArrayList<Company> company_list = new ArrayList<Company>();

        if (Utility.isConnected(getActivity())) {


            // GET to the home_url string resource with no request body. Volley delivers the result
            // to the response or the error listener on the main thread, which lets both touch
            // views directly.
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET,
                    getString(R.string.home_url),
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("Dyaftcom", response.toString());

                            progress.dismiss();
                            try {
                                // Expected shape: result.data holding the arrays slider,
                                // latest_offers, popular_services and companies. Any missing key
                                // or field throws JSONException and abandons the rest. If
                                // companies is missing, for example, the slider and its timer are
                                // already running and offers and services have already gone to the
                                // updater, but no grid adapter is set and no section is hidden.
                                JSONObject objResult = response.getJSONObject("result");
                                JSONObject objData = objResult.getJSONObject("data");

                                JSONArray slider = objData.getJSONArray("slider");

                                for (int a = 0; a < slider.length(); a++) {
                                    JSONObject sliderobj = slider.getJSONObject(a);


                                    HomeSlider sliderinfo = new HomeSlider();
                                    sliderinfo.setID(sliderobj.getString("id"));
                                    sliderinfo.setPhoto(sliderobj.getString("photo"));
                                    sliderinfo.setTitle(sliderobj.getString("title"));
                                    sliderinfo.setContent(sliderobj.getString("content"));
                                    slider_list.add(sliderinfo);
                                }


                                // The parsed slides are handed to the updater first, then bound to
                                // the pager with the circle indicator attached to it.
                                updater.ContentsForHomeSlider(slider_list);
                                mPager.setAdapter(new Slider_Adapter(getActivity(), slider_list));
                                CircleIndicator indicator = (CircleIndicator) myFragmentView.findViewById(R.id.indicator);
                                indicator.setViewPager(mPager);

                                // Auto start of viewpager
                                final Handler handler = new Handler();
                                // Wraps before advancing. With 3 slides, currentPage goes 0, 1, 2;
                                // at 3 it resets to 0, so the pages shown cycle 0, 1, 2, 0 and so
                                // on.
                                final Runnable Update = new Runnable() {
                                    public void run() {
                                        if (currentPage == slider_list.size()) {
                                            currentPage = 0;
                                        }
                                        mPager.setCurrentItem(currentPage++, true);
                                    }
                                };
                                // With no slides, no timer is created, which leaves swipeTimer
                                // null for onDestroy.
                                if (slider_list.size() > 0) {
                                    swipeTimer = new Timer();
                                    // The Timer fires on its own background thread. The Handler
                                    // was created on the main thread inside this listener, so each
                                    // post moves the page change onto the UI thread. The first
                                    // tick comes after 2500 ms, then one every 3500 ms.
                                    swipeTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            handler.post(Update);
                                        }
                                    }, 2500, 3500);
                                }


                                JSONArray latestoffers = objData.getJSONArray("latest_offers");

                                for (int a = 0; a < latestoffers.length(); a++) {
                                    JSONObject latestoffersobj = latestoffers.getJSONObject(a);


                                    Offer offerinfo = new Offer();
                                    offerinfo.setID(latestoffersobj.getString("id"));
                                    offerinfo.setPhoto(latestoffersobj.getString("photo"));
                                    offerinfo.setTitle(latestoffersobj.getString("title"));
                                    latestoffers_list.add(offerinfo);

                                }


                                // Cache at most the first six offers
                                if (latestoffers_list.size() == 6) {
                                    cachedOffers_list.addAll(latestoffers_list);


                                } else {
                                    // Copies indices 0 through 5 and stops at 6. With 9 offers the
                                    // cache gets 6; with 4 it gets all 4. Only the cache is
                                    // capped: the grid below gets the full list online, while
                                    // offline it only has what was cached.
                                    for (int a = 0; a < latestoffers_list.size(); a++) {

                                        if (a == 6) {
                                            break;
                                        }

                                        Offer offer = latestoffers_list.get(a);
                                        cachedOffers_list.add(offer);


                                    }
                                }


                                updater.ContentsForHomeOffer(cachedOffers_list);


                                JSONArray popularServices = objData.getJSONArray("popular_services");

                                for (int a = 0; a < popularServices.length(); a++) {
                                    JSONObject popularservicesobj = popularServices.getJSONObject(a);


                                    PopularService popularserviceinfo = new PopularService();
                                    popularserviceinfo.setID(popularservicesobj.getString("id"));
                                    // The service photo is taken from img_thumb, not from a photo
                                    // key as for slides and offers.
                                    popularserviceinfo.setPhoto(popularservicesobj.getString("img_thumb"));
                                    popularserviceinfo.setTitle(popularservicesobj.getString("title"));
                                    popularserviceinfo.setPrice(popularservicesobj.getString("price"));
                                    popularService_list.add(popularserviceinfo);

                                }

                                updater.ContentsForHomePopularServices(popularService_list);

                                JSONArray companies = objData.getJSONArray("companies");

                                for (int a = 0; a < companies.length(); a++) {
                                    JSONObject companiesobj = companies.getJSONObject(a);


                                    Company companyinfo = new Company();
                                    companyinfo.setID(companiesobj.getString("id"));
                                    companyinfo.setLogo(companiesobj.getString("logo"));
                                    companyinfo.setTitle(companiesobj.getString("title"));

                                    company_list.add(companyinfo);

                                }

                                // Companies are the last list cached. The adapters and the
                                // visibility changes below only run once all four arrays have
                                // parsed.
                                updater.ContentsForHomeCompanies(company_list);


                                // Update the home list
                                home_list.setCompany(company_list);
                                home_list.setLatestOffer(latestoffers_list);
                                home_list.setHomeSlider(slider_list);
                                home_list.setPopularService(popularService_list);

                                // A section with no items is hidden rather than shown empty.
                                if (latestoffers_list.size() > 0) {
                                    gvOffers.setAdapter(new Home_LatestOffers_Adpater(getActivity(), latestoffers_list));
                                } else {
                                    // hide the latest offers cardview
                                    cvOffers.setVisibility(View.GONE);
                                }

                                if (company_list.size() > 0) {
                                    gvCompanies.setAdapter(new Home_Companies_Adapter(getActivity(), company_list));
                                } else {
                                    // hide the companies linearlayout
                                    lnCompanies.setVisibility(View.GONE);
                                }

                                // LoadPopularOffers fills at most three fixed slots, whatever the
                                // list length.
                                if (popularService_list.size() > 0) {
                                    LoadPopularOffers(popularService_list);
                                } else {
                                    // hide the popular offers cardview
                                    cvPopular.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                // Only printed. The dialog was already dismissed at the top of
                                // this listener, so the screen stays usable with whatever was
                                // bound before the failure.
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());
                            progress.dismiss();
                        }
                    }
            );


            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(getRequest, "");
        } else {
            // The offline branch reads the database synchronously on the main thread, so the
            // dialog can be dismissed at once.
            progress.dismiss();

            try {


                Cursor cur = getSliderContentsCursor();

                cur.moveToFirst();

                if (cur != null) {
                    // Walks rows until past the last. An empty table leaves its list empty, which
                    // hides the matching section further down.
                    while (cur.isAfterLast() == false) {
                        HomeSlider sliderinfo = new HomeSlider();
                        // Cached rows are read by column position, so the HomeSlider table must
                        // keep id, photo, title and content as its first four columns.
                        sliderinfo.setID(cur.getString(0));
                        sliderinfo.setPhoto(cur.getString(1));
                        sliderinfo.setTitle(cur.getString(2));
                        sliderinfo.setContent(cur.getString(3));

                        slider_list.add(sliderinfo);

                        banners.add(getString(R.string.sliderimages_url) + "/" + sliderinfo.getPhoto());
                        cur.moveToNext();
                    }
                    cur.close();
                }
                // Unlike the online path, the pager is bound without starting a swipe timer, so
                // cached slides only move when the user swipes.
                mPager.setAdapter(new Slider_Adapter(getActivity(), slider_list));
                ((CircleIndicator) myFragmentView.findViewById(R.id.indicator)).setViewPager(mPager);

                cur = getHomeOfferContentsCursor();

                cur.moveToFirst();

                if (cur != null) {
                    while (cur.isAfterLast() == false) {
                        Offer latestoffersinfo = new Offer();
                        // Offers cache columns by position: 0 id, 1 photo, 2 title.
                        latestoffersinfo.setID(cur.getString(0));
                        latestoffersinfo.setPhoto(cur.getString(1));
                        latestoffersinfo.setTitle(cur.getString(2));
                        latestoffers_list.add(latestoffersinfo);


                        cur.moveToNext();
                    }
                    cur.close();
                }


                cur = getHomeServicesContentsCursor();

                cur.moveToFirst();

                if (cur != null) {
                    while (cur.isAfterLast() == false) {
                        PopularService popularserviceinfo = new PopularService();
                        // Services cache: position 3 holds the price, which LoadPopularOffers
                        // appends to the min string.
                        popularserviceinfo.setID(cur.getString(0));
                        popularserviceinfo.setPhoto(cur.getString(1));
                        popularserviceinfo.setTitle(cur.getString(2));
                        popularserviceinfo.setPrice(cur.getString(3));
                        popularService_list.add(popularserviceinfo);

                        cur.moveToNext();
                    }
                    cur.close();
                }


                cur = getHomeCompaniesContentsCursor();

                cur.moveToFirst();

                if (cur != null) {
                    while (cur.isAfterLast() == false) {
                        Company companiesinfo = new Company();
                        // Companies cache: position 1 holds the logo, matching setLogo in the
                        // online parse.
                        companiesinfo.setID(cur.getString(0));
                        companiesinfo.setLogo(cur.getString(1));
                        companiesinfo.setTitle(cur.getString(2));
                        company_list.add(companiesinfo);


                        cur.moveToNext();
                    }
                    cur.close();
                }

                // Update the home list
                home_list.setCompany(company_list);
                home_list.setLatestOffer(latestoffers_list);
                home_list.setHomeSlider(slider_list);
                home_list.setPopularService(popularService_list);

                // Same binding and hiding rules as the online branch, applied to the cached rows.
                if (latestoffers_list.size() > 0) {
                    gvOffers.setAdapter(new Home_LatestOffers_Adpater(getActivity(), latestoffers_list));
                } else {
                    // hide the latest offers cardview
                    cvOffers.setVisibility(View.GONE);
                }

                if (company_list.size() > 0) {
                    gvCompanies.setAdapter(new Home_Companies_Adapter(getActivity(), company_list));
                } else {
                    // hide the companies linearlayout
                    lnCompanies.setVisibility(View.GONE);
                }

                if (popularService_list.size() > 0) {
                    LoadPopularOffers(popularService_list);
                } else {
                    // hide the popular offers cardview
                    cvPopular.setVisibility(View.GONE);
                }

            } catch (Exception er) {


            }
        }

    }

    /**
     * Writes the first three services into the fixed popular slots: index 0 into the main card, 1
     * and 2 into the smaller ones, and any later entries are ignored. With only two services, the
     * third slot keeps what the layout defines. Each price reads as the min string, the price and
     * " KD", so a price of "5" becomes the min text followed by "5 KD". Each image loads
     * asynchronously through Picasso from popularimages_url, a slash and the photo name.
     */
    private void LoadPopularOffers(ArrayList<PopularService> popularServices) {

        for (int a = 0; a < popularServices.size(); a++) {

            PopularService popular = popularServices.get(a);

            if (a == 0) {
                tvMainPopularTitle.setText(popular.getTitle());
                tvMainPopularPrice.setText(getString(R.string.min) + popular.getPrice() + " KD");
                Picasso.with(getActivity()).load(getActivity().getString(R.string.popularimages_url) + "/" + popular.getPhoto()).into(ivMainPopular);
            }

            if (a == 1) {
                tvPopularTitle1.setText(popular.getTitle());
                tvPopularPrice1.setText(getString(R.string.min) + popular.getPrice() + " KD");
                Picasso.with(getActivity()).load(getActivity().getString(R.string.popularimages_url) + "/" + popular.getPhoto()).into(ivPopular1);
            }

            if (a == 2) {
                tvPopularTitle2.setText(popular.getTitle());
                tvPopularPrice2.setText(getString(R.string.min) + popular.getPrice() + " KD");
                Picasso.with(getActivity()).load(getActivity().getString(R.string.popularimages_url) + "/" + popular.getPhoto()).into(ivPopular2);
            }

        }

    }

}
