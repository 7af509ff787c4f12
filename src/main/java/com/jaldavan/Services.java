/*
 * Lists the services of one company whose ID arrives in the "CompanyID" intent extra. onCreate
 * sets up the RecyclerView, the back and side-menu buttons, shows a progress dialog and calls
 * loadServices once. Its success callback parses each product into a Service tagged with that
 * company ID, then installs a Services_Adapter over the collected list. Failures end with the
 * dialog dismissed, plus a toast when the JSON cannot be parsed.
 */
package com.jaldavan;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldavan.adapter.Services_Adapter;
import com.jaldavan.entity.ServiceImages;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.Utility;

import io.github.hanihashemi.slidingpanelayoutlib.SlidingPaneLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Services extends Activity {

    RecyclerView lvServices;

    ImageButton btnBack;

    String strCompanyID;

    MyProgressDialog progress;

    Tracker mTracker;

    /**
     * Filled only by appending in loadServices, which onCreate calls once, so it holds exactly one
     * response's services.
     */
    ArrayList<com.jaldavan.entity.Service> services = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.services);

        // Used both in the request URL and as every parsed service's shop ID.
        strCompanyID = getIntent().getStringExtra("CompanyID");

        lvServices = findViewById(R.id.lvServices);
        lvServices.setLayoutManager(new LinearLayoutManager(this));
        lvServices.setItemAnimator(new DefaultItemAnimator());

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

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

        // Dismissed by both the success and the error callback.
        progress = MyProgressDialog.show(this, null, null, true, false, null);

        loadServices(strCompanyID);
    }

    /**
     * Sends a GET to services_url followed by the company ID through the shared Volley queue; an
     * offline request ends in the error listener.
     */
    private void loadServices(final String companyID) {
        JsonObjectRequest jObjReq = new JsonObjectRequest(Request.Method.GET, getString(R.string.services_url) + companyID, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Dyaftcom", response.toString());
                        try {
                            // Dismissed before parsing, so a malformed response still clears the
                            // dialog.
                            progress.dismiss();
                            JSONObject result = response.getJSONObject("result");
                            JSONObject data = result.getJSONObject("data");
                            // Expects result.data.products; a missing key throws JSONException,
                            // shows a toast, and no adapter is set, so the list stays empty.
                            JSONArray products = data.getJSONArray("products");
                            for (int i = 0; i < products.length(); i++) {
                                JSONObject obj = products.getJSONObject(i);
                                com.jaldavan.entity.Service service = new com.jaldavan.entity.Service();
                                ArrayList<ServiceImages> serviceImages = new ArrayList<>();

                                service.setID(obj.getString("id"));
                                service.setPrice(obj.getString("price").trim());
                                service.setCapacity(obj.getString("capacity"));
                                service.setLogo(obj.getString ("img_thumb"));

                                service.setTitle(obj.getString("title"));
                                // The shop ID comes from the argument, not from the response.
                                service.setShopID(companyID);

                                // products without photos are not listed
                                if (obj.has("photos") == false)
                                    continue;
                                // Only reached when "photos" exists; each photo becomes a
                                // ServiceImages in response order.
                                JSONArray photos = obj.getJSONArray("photos");
                                for (int j = 0; j < photos.length(); j++) {
                                    JSONObject photo = photos.getJSONObject(j);
                                    ServiceImages serviceImage = new ServiceImages();
                                    serviceImage.setID(photo.getString("id"));
                                    serviceImage.setServiceID(photo.getString("product_id"));
                                    serviceImage.setPhoto(photo.getString("photo"));
                                    serviceImages.add(serviceImage);
                                }
                                service.setServiceImages(serviceImages);

                                // Only services that passed the photos check reach the list.
                                services.add(service);
                            }

                            // Set once after the loop; for example, three products with one
                            // lacking "photos" give two rows, and an empty products array gives an
                            // empty list.
                            lvServices.setAdapter(new Services_Adapter(Services.this, services));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utility.showToast(Services.this, getString(R.string.request_failed));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only log and dismiss the dialog, with no toast.
                VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());
                progress.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(jObjReq, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, so returning from a service screen counts as another view.
        mTracker.setScreenName("Service");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
