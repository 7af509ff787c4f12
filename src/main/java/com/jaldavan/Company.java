/*
 * Shows one shop's profile screen for the shop id passed in the "CompanyID" intent extra. onCreate
 * wires every button and then starts two independent requests. loadCompanyDetail fills the shared
 * company entity and the banner list from JSON, then calls LoadData to show the title, email,
 * rating and logo. loadFavShops looks for this shop in the user's favourites and, if found, sets
 * the heart icon and faved flag. The click handlers read the shared company field, so before the
 * detail response arrives they see whatever the new entity holds.
 */
package com.jaldavan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.jaldavan.adapter.URLSliderAdapter;
import com.jaldavan.entity.CompanyImages;
import com.jaldavan.entity.Favorite;
import com.jaldavan.entity.PaymentMethod;
import com.jaldavan.entity.User;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.C;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.PicassoImageLoadingService;
import com.jaldavan.utility.Utility;
import com.squareup.picasso.Picasso;

import io.github.hanihashemi.slidingpanelayoutlib.SlidingPaneLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ss.com.bannerslider.Slider;

public class Company extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code is handed to the superclass.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    Tracker mTracker;
    MyProgressDialog progress;

    /**
     * Taken from the launching intent. It is appended to the detail URL and compared with
     * favourite ids, so favourite matching does not wait for the detail response.
     */
    String strCompanyID;
    ImageView ivLogo;
    SimpleRatingBar rbRate;
    Slider bannerSlider;
    /**
     * Full image URLs built in loadCompanyDetail, in the same order as company.getCompanyImages().
     * onClick(int) relies on that order to map a slide position to a photo.
     */
    ArrayList<String> banners = new ArrayList<>();
    TextView tvTitle, tvEmail;
    Button btnDetails, btnServices, btnReview;
    ImageButton btnShare, btnCall, btnFavorite, btnInstagram, btnBack;
    /**
     * Shared model filled by loadCompanyDetail and read by the button handlers, LoadData,
     * onClick(int) and the favourite requests.
     */
    com.jaldavan.entity.Company company = new com.jaldavan.entity.Company();
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registers a Picasso-backed image loader with the slider library before setContentView
        // inflates the Slider view.
        Slider.init(new PicassoImageLoadingService(Company.this));
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();
        setContentView(R.layout.company);
        strCompanyID = getIntent().getStringExtra("CompanyID");
        ivLogo = (ImageView) findViewById(R.id.ivPhoto);
        rbRate = (SimpleRatingBar) findViewById(R.id.rbRate);
        // The rating bar is display-only: it cannot take focus, and the touch listener returns
        // true for every event, consuming touches so the stars never change by hand.
        rbRate.setFocusable(false);
        rbRate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        bannerSlider = (Slider) findViewById(R.id.slider);
        // A tapped slide position is passed to onClick(int), which opens that image full screen.
        bannerSlider.setOnSlideClickListener(this::onClick);
        tvTitle = (TextView) findViewById(R.id.tvCompanyTitle);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnDetails = (Button) findViewById(R.id.btnDetails);
        btnDetails.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The detail text is read when the button is tapped, not when the listener is set,
                // so a tap after the detail response passes the loaded text.
                Intent ic = new Intent(Company.this, CompanyDetails.class);
                ic.putExtra("Details", company.getDetail());
                startActivity(ic);
            }
        });
        btnServices = (Button) findViewById(R.id.btnServices);
        btnServices.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ic = new Intent(Company.this, Services.class);
                ic.putExtra("CompanyID", company.getID());
                startActivity(ic);
            }
        });
        btnReview = (Button) findViewById(R.id.btnReviewsAndRating);
        btnReview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ic = new Intent(Company.this, Reviews.class);
                ic.putExtra("CompanyID", company.getID());
                startActivity(ic);
            }
        });
        btnShare = (ImageButton) findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // Builds three lines: the title, the share URL prefix with the id appended,
                    // and the app URL. For example, id 42 gives
                    // "<title>\n<companyshare_url>42\n<app_url>".
                    String shareString = company.getTitle() + "\n" + getString(R.string.companyshare_url) + company.getID() + "\n" + getString(R.string.app_url);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "مشاركة تطبيق ضيافتكم");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
                    // The chooser is started with request code 1. Any exception while building or
                    // launching it is swallowed, so the tap then does nothing visible.
                    startActivityForResult(Intent.createChooser(shareIntent, "Share via"),1);
                } catch (Exception ignored) {
                }
            }
        });
        btnCall = (ImageButton) findViewById(R.id.btnCall);
        btnCall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty phone string shows an alert instead of the confirmation dialog.
                if (!company.getPhone().equals("")) {
                    new SweetAlertDialog(Company.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.phonecall_msg))
                            .setCancelText(getString(R.string.cancel))
                            .setConfirmText(getString(R.string.yes))
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // Confirming does not dial directly:
                                    // requestCallPhonePermission either places the call or asks
                                    // for permission first.
                                    requestCallPhonePermission();
                                    sDialog.cancel();
                                }
                            })
                            .show();
                } else {
                    Utility.ShowAlert(Company.this, getString(R.string.no_phone));
                }
            }
        });
        btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                User u = C.getUserLogin(Company.this);
                // If the user lookup gives null, the tap is ignored silently. An empty user id
                // instead leads to the login prompt below.
                if (u == null) {
                    return;
                }
                if (u.getID().equals("")) {
                    Utility.ShowLoginAlert(Company.this);
                    return;
                }
                if (!Utility.isConnected(Company.this)) {
                    Utility.showToast(Company.this, getString(R.string.alert_need_internet_connection));
                    return;
                }
                // Any faved value other than "false" (ignoring case) counts as favourited. The
                // icon and flag flip at once, before the server answers, and the error listeners
                // in FavUnFavCompany only show toasts.
                if (company.getFaved().equalsIgnoreCase("false")) {
                    FavUnFavCompany(u.getID(), true);
                    btnFavorite.setImageResource(R.drawable.iv_favorite);
                    company.setFaved("true");
                } else {
                    FavUnFavCompany(u.getID(), false);
                    btnFavorite.setImageResource(R.drawable.iv_unfavorite);
                    company.setFaved("false");
                }
            }
        });
        btnInstagram = (ImageButton) findViewById(R.id.btnInstagram);
        btnInstagram.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (company.getInstagram().equals("")) {
                    Utility.ShowAlert(Company.this, getString(R.string.no_instagram));
                    return;
                }
                Intent ic = new Intent(Company.this, InternalBrowser.class);
                ic.putExtra("Link", company.getInstagram());
                startActivity(ic);

            }
        });
        // The menu button toggles the sliding side pane open or closed.
        final SlidingPaneLayout SlidePanel = (SlidingPaneLayout) findViewById(R.id.slidePanel);
        ImageButton ibMenu = (ImageButton) findViewById(R.id.btnSideMenu);
        ibMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SlidePanel.isOpen())
                    SlidePanel.closePane();
                else SlidePanel.openPane();
            }
        });
        // The dialog shown here is dismissed by the detail request's success or error listener, or
        // right away if there is no connection.
        progress = MyProgressDialog.show(Company.this, null, null, true, false, null);
        // The two requests run in parallel and may finish in either order. This is harmless
        // because the detail parsing never sets the faved flag that loadFavShops may set.
        loadCompanyDetail();
        loadFavShops();
    }

    /**
     * Fetches the shop by strCompanyID and parses it into company, the payment list, the image
     * list and the banners. The slider and labels are filled only if the whole parse succeeds.
     */
    private void loadCompanyDetail() {
        if (!Utility.isConnected(Company.this)) {
            progress.dismiss();
            Utility.showToast(Company.this, getString(R.string.alert_need_internet_connection));
            return;
        }

        // GET to companydetail_url with the id appended. The request body is null.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, getString(R.string.companydetail_url) + strCompanyID, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Dyaftcom", response.toString());
                progress.dismiss();
                try {

                    progress.dismiss();
                    // The expected shape is result.data.shop. Any missing key throws, is caught
                    // below, and leaves company partly filled with the slider and labels unset.
                    JSONObject root = response.getJSONObject("result");
                    JSONObject data = root.getJSONObject("data");
                    JSONObject jsonRes = data.getJSONObject("shop");

                    company.setID(jsonRes.getString("id"));
                    company.setLogo(jsonRes.getString("logo"));
                    company.setStatus(jsonRes.getString("status"));
                    company.setMinimumCharges(jsonRes.getString("minimum_charges"));
                    company.setOpenAt(jsonRes.getString("open_at"));
                    company.setCloseAt(jsonRes.getString("close_at"));
                    company.setGender(jsonRes.getString("gender"));
                    company.setPhone(jsonRes.getString("phone"));
                    company.setFax(jsonRes.getString("fax"));
                    company.setEmail(jsonRes.getString("email"));
                    company.setLink(jsonRes.getString("link"));
                    company.setFacebook(jsonRes.getString("phone"));
                    company.setInstagram(jsonRes.getString("instagram"));
                    company.setSnapChat(jsonRes.getString("snapchat"));
                    company.setTwitter(jsonRes.getString("twitter"));
                    company.setMainPhoto(jsonRes.getString("main_photo"));
                    company.setRating(jsonRes.getString("rating"));
                    company.setTitle(jsonRes.getString("title"));
                    company.setDetail(jsonRes.getString("details"));

                    ArrayList<PaymentMethod> lstPayments = new ArrayList<>();
                    JSONArray jsonArrayPayments = jsonRes.getJSONArray("payment_methods");

                    // Each payment method carries a pivot object that links the shop id to an
                    // option id. Both are copied into the PaymentMethod.
                    for (int j = 0; j < jsonArrayPayments.length(); j++) {
                        JSONObject object = jsonArrayPayments.getJSONObject(j);
                        PaymentMethod payment = new PaymentMethod();
                        payment.setTitle(object.getString("title"));
                        payment.setIcon(object.getString("icon"));

                        JSONObject pivot = object.getJSONObject("pivot");
                        payment.setShopID(pivot.getString("shop_id"));
                        payment.setOptionID(pivot.getString("option_id"));

                        lstPayments.add(payment);
                    }

                    company.setPaymentMethod(lstPayments);

                    ArrayList<CompanyImages> lstImages = new ArrayList<>();
                    JSONArray jsonArrayImages = jsonRes.getJSONArray("images");
                    // Each image is added to both lstImages and banners, so the index of a banner
                    // equals the index of its CompanyImages entry. For example, photo "a.jpg"
                    // becomes companyimages_url + "/a.jpg".
                    for (int j = 0; j < jsonArrayImages.length(); j++) {
                        JSONObject object = jsonArrayImages.getJSONObject(j);
                        CompanyImages objImage = new CompanyImages();
                        objImage.setPhoto(object.getString("photo"));
                        objImage.setShopID(object.getString("shop_id"));
                        lstImages.add(objImage);
                        banners.add(getString(R.string.companyimages_url) + "/" + objImage.getPhoto());
                    }

                    // The adapter is set after the loop, so the slider receives every image at
                    // once.
                    bannerSlider.setAdapter(new URLSliderAdapter(banners));
                    company.setCompanyImages(lstImages);
                    // Reached only when every field and array above parsed without an exception.
                    LoadData();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());
                // On failure the dialog closes and the screen keeps its layout defaults. There is
                // no retry.
                progress.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest, "");
    }

    /**
     * Copies the parsed title, email, rating and logo into the views. It runs only from the detail
     * response after a full parse.
     */
    private void LoadData() {
        tvTitle.setText(company.getTitle());
        tvEmail.setText(company.getEmail());
        // An empty rating is skipped. Otherwise the string is parsed as a float, so "3.5" shows
        // three and a half stars.
        if (!company.getRating().equals(""))
            rbRate.setRating(Float.parseFloat(company.getRating()));


        // The logo uses the same base URL and "/" join as the banner images.
        Picasso.with(this).load(getString(R.string.companyimages_url) + "/" + company.getLogo()).into(ivLogo);
    }

    /**
     * If CALL_PHONE is already granted, dials at once. Otherwise it asks for the permission, and
     * onRequestPermissionsResult places the call after a grant.
     */
    private void requestCallPhonePermission() {
        int permissionCheck = PermissionChecker.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);

        String[] permission = new String[1];
        permission[0] = Manifest.permission.CALL_PHONE;
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permission,
                    MY_PERMISSIONS_REQUEST_CALL_PHONE);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            // ACTION_CALL with a tel: URI starts the call directly instead of opening the dialer.
            intent.setData(Uri.parse("tel:" + company.getPhone()));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                // An empty grantResults array, as from an interrupted request, is treated like a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // A SecurityException from starting the call is swallowed, so the tap ends
                        // without feedback.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + company.getPhone()));
                        startActivity(intent);
                    } catch (SecurityException ignored) {

                    }
                } else {
                    Toast.makeText(this, "CALL_PHONE DENIED", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * isFav picks the endpoint and the queue tag: true adds the favourite, false removes it. Both
     * branches post the same form fields, user_id and shop_id, and handle responses the same way.
     */
    private void FavUnFavCompany(final String UserID, Boolean isFav) {
        if (isFav) {
            StringRequest strReq = new StringRequest(Request.Method.POST, getString(R.string.favcomapny_url), new Response.Listener<String>() {
                public void onResponse(String res) {
                    try {
                        // The response is parsed only down to result.success, and that value is
                        // not used. Malformed JSON is only logged.
                        progress.dismiss();
                        JSONObject object = new JSONObject(res);
                        object = object.getJSONObject("result");
                        object.getString("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    progress.dismiss();
                    // Maps the Volley error subclass to a toast. An error of any other type shows
                    // nothing.
                    if (error instanceof NetworkError) {
                        Utility.showToast(Company.this, "Cannot connect to Internet...Please check your connection!");
                    } else if (error instanceof ServerError) {
                        Utility.showToast(Company.this, "The server could not be found. Please try again after some time!!");
                    } else if (error instanceof AuthFailureError) {
                        Utility.showToast(Company.this, "AuthFailureError");
                    } else if (error instanceof ParseError) {
                        Utility.showToast(Company.this, "Parsing error! Please try again after some time!!");
                    } else if (error instanceof TimeoutError) {
                        Utility.showToast(Company.this, "Connection TimeOut! Please check your internet connection.");
                    }
                }
            }) {
                // Form body for the POST. The shop id is read from company when Volley builds the
                // request, not when this method is called.
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("user_id", UserID);
                    hashMap.put("shop_id", company.getID());
                    return hashMap;
                }
            };

            // Caching is off for this POST, and the request is tagged "Add_Favorite" in the shared
            // queue.
            strReq.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(strReq, "Add_Favorite");
        } else {
            // Same request shape as the add branch, but sent to the unfavourite endpoint.
            StringRequest strReq = new StringRequest(Request.Method.POST, getString(R.string.unfavcomapny_url), new Response.Listener<String>() {
                public void onResponse(String res) {
                    try {
                        progress.dismiss();
                        JSONObject object = new JSONObject(res);
                        object = object.getJSONObject("result");
                        object.getString("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    progress.dismiss();
                    if (error instanceof NetworkError) {
                        Utility.showToast(Company.this, "Cannot connect to Internet...Please check your connection!");
                    } else if (error instanceof ServerError) {
                        Utility.showToast(Company.this, "The server could not be found. Please try again after some time!!");
                    } else if (error instanceof AuthFailureError) {
                        Utility.showToast(Company.this, "AuthFailureError");
                    } else if (error instanceof ParseError) {
                        Utility.showToast(Company.this, "Parsing error! Please try again after some time!!");
                    } else if (error instanceof TimeoutError) {
                        Utility.showToast(Company.this, "Connection TimeOut! Please check your internet connection.");
                    }
                }
            }) {
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("user_id", UserID);
                    hashMap.put("shop_id", company.getID());
                    return hashMap;
                }
            };
            // Tagged "Remove_Favorite" with caching off, like the add request.
            strReq.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(strReq, "Remove_Favorite");
        }
    }

    /**
     * Slider click callback. position indexes company.getCompanyImages(), which follows the banner
     * order, and the full image URL is passed to ViewImage.
     */
    public void onClick(int position){
        Intent ic = new Intent(Company.this,ViewImage.class);
        ic.putExtra("image",getString(R.string.companyimages_url) + "/" + company.getCompanyImages().get(position).getPhoto());
        startActivity(ic);
    }

    @Override
    protected void onResume() {
        // A screen-view hit is sent on every resume, not only when the activity is first created.
        super.onResume();
        mTracker.setScreenName("Company");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Fetches the user's favourite shops and marks this shop if its id is among them. It only ever
     * sets the favourited state; with no match, the icon keeps its layout default.
     */
    private void loadFavShops() {
        final User u = C.getUserLogin(this);
        // The user id is appended to favoriteshop_url and sent as a GET.
        String URL = getString(R.string.favoriteshop_url) + u.getID();
        StringRequest strReq = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<Favorite> shops = new ArrayList<>();
                try {
                    JSONObject root = new JSONObject(response);
                    JSONObject result = root.getJSONObject("result");
                    JSONObject data = result.getJSONObject("data");
                    JSONArray array = data.getJSONArray("shops");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Favorite shop = new Favorite();
                        shop.setID(object.getString("id"));
                        shop.setPhone(object.getString("phone"));
                        shop.setTitle(object.getString("titleAr"));
                        shop.setLogo(object.getString("logo"));
                        shop.setMainPhoto(object.getString("main_photo"));
                        shop.setMinimum_Charges(object.getString("minimum_charges"));
                        // Each Favorite is filled in full, but only its id is used below.
                        shop.setFaved("true");
                        shop.setFavoriteType(2);

                        shops.add(shop);
                    }

                    for (Favorite shop : shops) {
                        // Compares with strCompanyID from the intent, ignoring case, so a match
                        // works even before the detail response sets company's id.
                        if (shop.getID().equalsIgnoreCase(strCompanyID)){
                            btnFavorite.setImageResource(R.drawable.iv_favorite);
                            company.setFaved("true");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is only logged; the favourite icon and flag stay unchanged.
                VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());

            }
        });
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, "Favorite_Service");
    }

}
