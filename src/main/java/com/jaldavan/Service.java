/*
 * Shows one service passed in through the "Service" intent extra, then fetches its full record
 * from the service-details endpoint and fills the title, capacity and image slider from the
 * response. onCreate wires every view and listener first, shows a blocking progress dialog, and
 * only then calls loadServiceDetail. On success, that method overwrites service_item and calls
 * LoadData. The order button, the details row and slide taps all read the shared service_item, so
 * what they send depends on whether that response has already arrived. Each resume also reports a
 * screen view to the analytics tracker.
 */
package com.jaldavan;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldavan.adapter.URLSliderAdapter;
import com.jaldavan.entity.Order;
import com.jaldavan.entity.ServiceImages;
import com.jaldavan.entity.User;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.C;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.PicassoImageLoadingService;
import com.jaldavan.utility.Utility;
import com.travijuu.numberpicker.library.NumberPicker;

import io.github.hanihashemi.slidingpanelayoutlib.SlidingPaneLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ss.com.bannerslider.Slider;

public class Service extends AppCompatActivity {
    Tracker mTracker;

    /**
     * Slide URLs built in LoadData in the same order as service_item's images, so a slide position
     * maps to the matching image in onClick.
     */
    ArrayList<String> banners = new ArrayList<>();

    Slider bannerSlider;
    ImageView ivImage;
    TextView tvTitle, tvCapacity;
    ImageButton btnFavorite, btnBack;
    NumberPicker npQuantity;
    RelativeLayout rlDetail;
    Button btnOrderNow;

    MyProgressDialog progress;

    /**
     * The service being shown; replaced by the intent extra in onCreate, then mutated in place by
     * the details response.
     */
    com.jaldavan.entity.Service service_item = new com.jaldavan.entity.Service();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up before the layout is inflated, so the slider found below already has a
        // Picasso-backed loader for its URLs.
        Slider.init(new PicassoImageLoadingService(this));

        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.service);

        // The extra must be present and a Service; its ID builds the details URL, and its fields
        // are what the buttons use until the response replaces them.
        service_item = (com.jaldavan.entity.Service) getIntent().getSerializableExtra("Service");

        npQuantity = findViewById(R.id.npQuantity);
        bannerSlider = findViewById(R.id.slider);
        // Slide taps go to onClick(int), which opens the tapped image full screen.
        bannerSlider.setOnSlideClickListener(this::onClick);
        rlDetail = findViewById(R.id.rlDetails);
        rlDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Service.this, Service_Details.class);
                // Read at tap time, so before the response arrives this is whatever the intent
                // extra carried.
                intent.putExtra("Details", service_item.getDetails());
                startActivity(intent);
            }
        });
        ivImage = findViewById(R.id.ivImage);
        tvTitle = findViewById(R.id.tvServiceTitle);
        tvCapacity = findViewById(R.id.tvCapacity);
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnFavorite = findViewById(R.id.btnFavorite);
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null user ends the tap with no feedback; an empty ID leads to the login prompt
                // instead of any favorite handling.
                User user = C.getUserLogin(Service.this);
                if (user == null)
                    return;
                if (user.getID().equals("") == true)
                    Utility.ShowLoginAlert(Service.this);
                else {
                    // Offline taps only show the need-internet toast.
                    if (Utility.isConnected(Service.this))
                    {
                        service_item.getFaved().equalsIgnoreCase("false");
                    }
                    else
                        Utility.showToast(Service.this, getString(R.string.alert_need_internet_connection));
                }
            }
        });
        btnOrderNow = findViewById(R.id.btnOrderNow);
        btnOrderNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with the favorite button, a null user ends the tap silently.
                User user = C.getUserLogin(Service.this);
                if (user == null)
                    return;
                // Quantity comes from the picker; every other field is copied from service_item at
                // the moment of the tap.
                Order order = new Order();
                order.setQuantity(npQuantity.getValue());
                order.setServiceID(service_item.getID());
                order.setPrice(service_item.getPrice());
                order.setCapacity(service_item.getCapacity());
                order.setTitle(service_item.getTitle());
                order.setShopID(service_item.getShopID());
                // An empty user ID routes to OrderOptions, any other ID goes straight to CheckOut;
                // both receive the same order under the "order" extra.
                if (user.getID().equals("") == true)
                {
                    Intent intent = new Intent(Service.this, OrderOptions.class);
                    intent.putExtra("order", order);
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(Service.this, CheckOut.class);
                    intent.putExtra("order", order);
                    startActivity(intent);
                }
            }
        });
        // The side-menu button toggles the sliding pane, opening it when closed and closing it
        // when open.
        final SlidingPaneLayout SlidePanel = findViewById(R.id.slidePanel);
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

        // The dialog stays until loadServiceDetail dismisses it on success, on a network error or
        // when there is no connection.
        progress = MyProgressDialog.show(this, null, null, true, false, null);

        loadServiceDetail();
    }

    /**
     * Sends a GET to servicedetails_url followed by the service ID through the app's shared Volley
     * queue; Volley delivers the callbacks on the main thread, so they can touch views directly.
     */
    private void loadServiceDetail() {
        if (Utility.isConnected(this) == true) {
            JsonObjectRequest jObjReq = new JsonObjectRequest(Request.Method.GET, getString(R.string.servicedetails_url) + service_item.getID(), null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("Dyaftcom", response.toString());
                            progress.dismiss();
                            try {
                                progress.dismiss();
                                // Expects result.data.product; a missing key or wrong type throws
                                // into the catch, which shows a request-failed toast and skips
                                // LoadData, leaving title, capacity and slider unfilled.
                                JSONObject result = response.getJSONObject("result");
                                JSONObject data = result.getJSONObject("data");
                                JSONObject product = data.getJSONObject("product");

                                ArrayList<ServiceImages> serviceImages = new ArrayList<>();

                                service_item.setID(product.getString("id"));
                                // Price is trimmed of surrounding whitespace; the other strings
                                // are stored as sent.
                                service_item.setPrice(product.getString("price").trim());
                                service_item.setCapacity(product.getString("capacity"));
                                service_item.setLogo(product.getString ("img_thumb"));

                                service_item.setTitle(product.getString("title"));
                                service_item.setDetails(product.getString("details"));
                                service_item.setShopID(service_item.getShopID());
                                // Here "photos" must exist, otherwise the whole parse fails; each
                                // entry becomes a ServiceImages in response order.
                                JSONArray photos = product.getJSONArray("photos");
                                for (int i = 0; i < photos.length(); i++) {
                                    JSONObject obj = photos.getJSONObject(i);
                                    ServiceImages serviceImage = new ServiceImages();
                                    serviceImage.setID(obj.getString("id"));
                                    serviceImage.setServiceID(obj.getString("product_id"));
                                    serviceImage.setPhoto(obj.getString("photo"));
                                    serviceImages.add(serviceImage);
                                }
                                service_item.setServiceImages(serviceImages);

                                LoadData();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Utility.showToast(Service.this, getString(R.string.request_failed));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP errors only log and dismiss the dialog; no toast is shown
                    // and the screen stays unfilled.
                    VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());
                    progress.dismiss();
                }
            });
            AppController.getInstance().addToRequestQueue(jObjReq, "");
        } else {
            // With no connection no request is queued at all.
            progress.dismiss();
            Utility.showToast(Service.this, getString(R.string.alert_need_internet_connection));
        }
    }

    /**
     * Requires service_item's image list to be set, which the details response does just before
     * calling this.
     */
    private void LoadData()
    {
        tvTitle.setText(service_item.getTitle());
        tvCapacity.setText(getString(R.string.capacity) + " : " + service_item.getCapacity());
        // Each slide URL is servicesimages_url, a slash, then the photo name; a photo "a.jpg"
        // becomes servicesimages_url + "/a.jpg".
        for (int i = 0; i < service_item.getServiceImages().size(); i++)
            banners.add(getString(R.string.servicesimages_url) + "/" + service_item.getServiceImages().get(i).getPhoto());
        // With exactly one image looping is turned off; zero or several images keep the slider's
        // default looping.
        if (banners.size() == 1)
            bannerSlider.setLoopSlides(false);
        bannerSlider.setAdapter(new URLSliderAdapter(banners));
    }

    /**
     * pos indexes service_item's image list, and the same URL scheme as LoadData is rebuilt for
     * the full-screen viewer.
     */
    public void onClick(int pos) {
        ServiceImages serviceImage = service_item.getServiceImages().get(pos);
        Intent intent = new Intent(this, ViewImage.class);
        intent.putExtra("image", getString(R.string.servicesimages_url) + "/" + serviceImage.getPhoto());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, so returning from a child screen counts as another view.
        mTracker.setScreenName("Services");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
