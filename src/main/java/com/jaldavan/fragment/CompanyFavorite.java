/*
 * Shows one favorited company's profile. It reads a company ID from the fragment arguments,
 * requests that company's details from the server, fills the shared Company object from the JSON
 * reply, and then draws the title, email, rating, logo and image slider from it. The details,
 * services, reviews, share, call, favorite and Instagram buttons all read that same Company
 * object, so they act on whatever the last successful load stored. The heart button toggles the
 * favorite state by POSTing to a favorite or an unfavorite endpoint. Calling goes through a
 * confirmation dialog and then a runtime CALL_PHONE permission check, whose answer arrives in
 * onRequestPermissionsResult.
 */
package com.jaldavan.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.jaldavan.CompanyDetails;
import com.jaldavan.InternalBrowser;
import com.jaldavan.R;
import com.jaldavan.Reviews;
import com.jaldavan.Services;
import com.jaldavan.adapter.URLSliderAdapter;
import com.jaldavan.entity.Company;
import com.jaldavan.entity.CompanyImages;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ss.com.bannerslider.Slider;

public class CompanyFavorite extends Fragment {


    View myFragmentView;
    Slider bannerSlider;
    /**
     * Image URLs for the slider, appended while the detail reply is parsed. The list is never
     * cleared, which works because the cached view means loadCompanyDetail runs once per fragment
     * instance.
     */
    ArrayList<String> banners=new ArrayList<>();
    MyProgressDialog progress;
    String strCompanyID;

    /**
     * Starts as a blank Company and is filled only by a successful detail reply, so button taps
     * before that read its default values.
     */
    Company company=new Company();
    TextView tvTitle,tvEmail;
    ImageView ivLogo;
    SimpleRatingBar rbRate;
    ImageButton btnBack,btnShare,btnCall,btnFavorite,btnInstagram;
    Button btnDetails,btnServices,btnReview;
    /**
     * Read by the favorite request's success listener, which asks it to refresh.
     */
    Favorites favorite;
    public CompanyFavorite(Favorites fragment) {

    }

    /** For the system, which re-creates the screen with this constructor. */
    public CompanyFavorite() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and wired only once per fragment instance. When onCreateView is
        // called again, for example on returning from the back stack, the same view is returned
        // without a second network request.
        if (myFragmentView == null) {
            // Registers Picasso as the image loader for the banner slider before the layout that
            // holds the slider is inflated.
            Slider.init(new PicassoImageLoadingService(getActivity()));
            myFragmentView = inflater.inflate(R.layout.company, container, false);

            // The fragment must be created with arguments holding a "CompanyID" string, which is
            // appended as is to the detail URL.
            strCompanyID=getArguments().getString("CompanyID");
            ivLogo=myFragmentView.findViewById(R.id.ivPhoto);
            rbRate=myFragmentView.findViewById(R.id.rbRate);
            bannerSlider=myFragmentView.findViewById(R.id.slider);
            tvTitle=myFragmentView.findViewById(R.id.tvCompanyTitle);
            tvEmail=myFragmentView.findViewById(R.id.tvEmail);
            btnBack=myFragmentView.findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
            btnDetails=myFragmentView.findViewById(R.id.btnDetails);
            btnDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), CompanyDetails.class);
                    // Passes the detail text from the last load. If the load has not finished, the
                    // Company's default value is passed instead.
                    intent.putExtra("Details",company.getDetail());
                    startActivity(intent);
                }
            });

            btnServices=myFragmentView.findViewById(R.id.btnServices);
            btnServices.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), Services.class);
                    intent.putExtra("CompanyID",company.getID());
                    startActivity(intent);
                }
            });


            btnReview=myFragmentView.findViewById(R.id.btnReviewsAndRating);
            btnReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), Reviews.class);
                    intent.putExtra("CompanyID",company.getID());
                    startActivity(intent);
                }
            });


            btnShare=myFragmentView.findViewById(R.id.btnShare);
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        // The shared text has three lines: the company title, then the company
                        // share URL string, then the app URL string.
                        String shareBody = company.getTitle() + "\n" + getString(R.string.companyshare_url)+"\n"+ getString(R.string.app_url);
                        String shareSub = "\u0645\u0634\u0627\u0631\u0643\u0629 \u062a\u0637\u0628\u064a\u0642 \u0636\u064a\u0627\u0641\u062a\u0643\u0645";
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        // Any exception raised while building or launching the chooser is
                        // swallowed, so a failed share does nothing visible.
                        startActivityForResult(Intent.createChooser(shareIntent, "Share via"), 1);
                    } catch (Exception e) {
                    }
                }
            });
            btnCall=myFragmentView.findViewById(R.id.btnCall);
            btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty phone string shows a toast instead of the dialog. Any other value,
                    // even one not yet loaded, goes to the confirmation dialog.
                    if (company.getPhone().equals("")) {
                        Utility.showToast(getActivity(), getString(R.string.no_phone));
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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
                                        // The permission check and the call happen before the
                                        // dialog is closed. If permission is missing, the system
                                        // prompt appears and the call continues in
                                        // onRequestPermissionsResult.
                                        requestCallPhonePermission();
                                        sDialog.cancel();
                                    }
                                })
                                .show();
                    }
                }
            });

            btnFavorite=myFragmentView.findViewById(R.id.btnFavorite);
            btnFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no stored login the tap is ignored silently. A login with an empty ID
                    // gets the "logged in" toast instead.
                    User user = C.getUserLogin(getActivity());
                    if (user == null) return;

                    if (user.getID().equals("")) {
                        Utility.showToast(getActivity(), getString(R.string.logged_in));
                    } else {
                        if(!Utility.isConnected(getActivity())) {
                            Utility.showToast(getActivity(), getString(R.string.alert_need_internet_connection));
                            return;
                        }
                        // Only the text "false", in any letter case, counts as not favorited. For
                        // example, "False" sends a favorite request, while "true" or any other
                        // value sends an unfavorite request.
                        if(company.getFaved().equalsIgnoreCase("false")) {
                            // The request is only queued here. The icon and the faved flag flip at
                            // once, without waiting for the server's answer.
                            FavUnFavCompany(user.getID(),true);
                            btnFavorite.setImageResource(R.drawable.iv_favorite);
                            company.setFaved("true");

                        }else{
                            FavUnFavCompany(user.getID(),false);
                            btnFavorite.setImageResource(R.drawable.iv_unfavorite);
                            company.setFaved("false");
                        }
                    }
                }
            });

            btnInstagram=myFragmentView.findViewById(R.id.btnInstagram);
            btnInstagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty Instagram value makes the tap do nothing. Otherwise the stored
                    // value is opened in the app's internal browser.
                    if (!company.getInstagram().equals("")) {
                        Intent intent=new Intent(getActivity(), InternalBrowser.class);
                        intent.putExtra("Link",company.getInstagram());
                        startActivity(intent);
                    }
                }
            });

            // Looked up in the host activity's layout rather than this fragment's layout, so the
            // activity must contain slidePanel. The variable is final so the click listener can
            // capture it.
            final SlidingPaneLayout SlidePanel=(SlidingPaneLayout)getActivity().findViewById(R.id.slidePanel);
            ImageButton btn = (ImageButton) myFragmentView.findViewById(R.id.btnSideMenu);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SlidePanel.isOpen()){
                        SlidePanel.closePane();
                    }
                    else{
                        SlidePanel.openPane();
                    }
                }
            });


            // Shown before the request starts. It is dismissed in both the response and error
            // listeners, or at once when offline.
            progress = MyProgressDialog.show(getActivity(), null, null, true, false, null);

            // Runs after the progress dialog exists, because every branch of the load dismisses
            // it.
            loadCompanyDetail();
        }
        return myFragmentView;
    }

    private void loadCompanyDetail() {

        // When offline, only the dialog is dismissed. No request is made, and the views keep their
        // layout defaults.
        if(Utility.isConnected(getActivity())) {

            // The ID is concatenated directly: for ID "12" the URL is the detail URL string
            // followed by "12".
            String strGetUrl = getString(R.string.companydetail_url) + strCompanyID;

            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, strGetUrl, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("Dyaftcom", response.toString());
                            progress.dismiss();
                            try {
                                progress.dismiss();
                                // Expects the shop at result.data.shop. A missing key or a wrongly
                                // typed value throws JSONException, which is caught below. In that
                                // case LoadData is skipped and the screen stays unfilled, although
                                // the dialog is already gone.
                                JSONObject jsonResult = response.getJSONObject("result");
                                JSONObject jsonData = jsonResult.getJSONObject("data");
                                JSONObject jsonShop = jsonData.getJSONObject("shop");

                                company.setID(jsonShop.getString("id"));
                                company.setLogo(jsonShop.getString("logo"));
                                company.setStatus(jsonShop.getString("status"));
                                company.setMinimumCharges(jsonShop.getString("minimum_charges"));
                                company.setOpenAt(jsonShop.getString("open_at"));
                                company.setCloseAt(jsonShop.getString("close_at"));
                                company.setGender(jsonShop.getString("gender"));
                                company.setPhone(jsonShop.getString("phone"));
                                company.setFax(jsonShop.getString("fax"));
                                company.setEmail(jsonShop.getString("email"));
                                company.setLink(jsonShop.getString("link"));
                                company.setFacebook(jsonShop.getString("phone"));
                                company.setInstagram(jsonShop.getString("instagram"));
                                company.setSnapChat(jsonShop.getString("snapchat"));
                                company.setTwitter(jsonShop.getString("twitter"));
                                company.setMainPhoto(jsonShop.getString("main_photo"));
                                company.setRating(jsonShop.getString("rating"));
                                company.setTitle(jsonShop.getString("title"));
                                company.setDetail(jsonShop.getString("details"));
                                // The faved flag is set to "true" regardless of the reply, since
                                // this screen is reached from favorites. As a result, the first
                                // heart tap always sends an unfavorite request.
                                company.setFaved("true");

                                ArrayList<PaymentMethod> pm = new ArrayList<>();
                                // Each payment method needs title, icon, pivot.shop_id and
                                // pivot.option_id. One missing field aborts the whole parse,
                                // including the images below.
                                JSONArray jsonArray=jsonShop.getJSONArray("payment_methods");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    PaymentMethod paymentMethod=new PaymentMethod();
                                    paymentMethod.setTitle(jsonObject.getString("title"));
                                    paymentMethod.setIcon(jsonObject.getString("icon"));

                                    JSONObject jsonObjectPivot = jsonObject.getJSONObject("pivot");
                                    paymentMethod.setShopID(jsonObjectPivot.getString("shop_id"));
                                    paymentMethod.setOptionID(jsonObjectPivot.getString("option_id"));

                                    pm.add(paymentMethod);
                                }
                                company.setPaymentMethod(pm);


                                ArrayList<CompanyImages> companyImages = new ArrayList<>();
                                JSONArray jsonImagesArray=jsonShop.getJSONArray("images");
                                for (int i = 0; i < jsonImagesArray.length(); i++) {
                                    JSONObject jsonObject = jsonImagesArray.getJSONObject(i);
                                    CompanyImages companyImage=new CompanyImages();
                                    companyImage.setPhoto(jsonObject.getString("photo"));
                                    companyImage.setShopID(jsonObject.getString("shop_id"));
                                    companyImages.add(companyImage);
                                    // Each slider URL is the company images base URL, a slash, and
                                    // the photo name. For example, photo "a.jpg" gives "<images
                                    // URL>/a.jpg".
                                    banners.add(getString(R.string.companyimages_url)+"/"+companyImage.getPhoto());
                                }
                                // The adapter is set once, after every image URL has been
                                // collected. An empty images array gives an adapter with no
                                // slides.
                                bannerSlider.setAdapter(new URLSliderAdapter(banners));


                                company.setCompanyImages(companyImages);


                                // The views are filled only after both arrays parsed without
                                // error, so a partial parse never reaches the screen.
                                LoadData();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any request failure is only logged, and the dialog is closed. The user sees
                    // no message and the views stay unfilled.
                    VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());
                    progress.dismiss();
                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonReq, "");
        } else {
            progress.dismiss();
        }
    }

    /**
     * Copies the loaded Company into the views. It is called only from the detail response, after
     * parsing has finished. Any exception thrown here lands in that listener's catch block.
     */
    private void LoadData() {
        tvTitle.setText(company.getTitle());
        tvEmail.setText(company.getEmail());

        // An empty rating leaves the bar at its default. A numeric string such as "4.5" sets 4.5
        // stars. A non-numeric string throws NumberFormatException, which the caller's catch
        // absorbs after the title and email are already set.
        if(!company.getRating().equals("")) {
            rbRate.setRating(Float.parseFloat(company.getRating()));
        }

        // The heart is drawn as favorited to match the faved flag forced to "true" during parsing.
        btnFavorite.setImageResource(R.drawable.iv_favorite);

        // The logo uses the same base URL plus slash pattern as the slider images, so logo "x.png"
        // loads "<images URL>/x.png".
        Picasso.with(getActivity())
                .load(getActivity().getString(R.string.companyimages_url)+"/"+company.getLogo())
                .into(ivLogo);
    }


    /**
     * Places the call at once if CALL_PHONE is already granted. Otherwise it asks for the
     * permission with MY_PERMISSIONS_REQUEST_CALL_PHONE, and the result arrives in
     * onRequestPermissionsResult, which repeats the same call intent.
     */
    private void requestCallPhonePermission() {
        // Check if the call phone permission has been granted
        int cphone = PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);

        String[] permissions = new String[] {Manifest.permission.CALL_PHONE} ;

        if (cphone == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + company.getPhone()));
            startActivity(intent);
        }
        else {
            requestPermissions(permissions, MY_PERMISSIONS_REQUEST_CALL_PHONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the call permission request is handled here. Any other request code is passed to
        // the superclass.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // Only the first result is read, because the request asked for exactly one permission.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + company.getPhone()));
                    startActivity(intent);
                } catch (SecurityException e) {
                }


            }
            else {
                Toast.makeText(getActivity(), "CALL_PHONE DENIED", Toast.LENGTH_SHORT).show();// Permission is not granted
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Shared by requestPermissions and the result check, so both must use this same value.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * Sends the same user_id and shop_id form fields to either the favorite URL (isFav true) or
     * the unfavorite URL (isFav false). Both branches close the progress dialog and show the same
     * error toasts. Only the favorite branch acts on success, by asking the favorites fragment to
     * refresh.
     */
    private void FavUnFavCompany(final String userID, final Boolean isFav) {
        StringRequest strReq;

        if(isFav){
            strReq = new StringRequest(Request.Method.POST,
                    getString(R.string.favcomapny_url), new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        progress.dismiss();

                        JSONObject obj = new JSONObject(response);
                        String strSuccess = obj.getJSONObject("result").getString("success");

                        // Runs only if the reply parsed as JSON with result.success present.
                        // Otherwise the JSONException is printed and no refresh happens.
                        favorite.Refresh();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.dismiss();
                    // Each Volley error type gets its own toast. An error of any type not listed
                    // here gets no toast at all.
                    if (error instanceof NetworkError) {
                        Utility.showToast(getActivity(), "Cannot connect to Internet...Please check your connection!" );
                    } else if (error instanceof ServerError) {
                        Utility.showToast(getActivity(), "The server could not be found. Please try again after some time!!" );
                    } else if (error instanceof AuthFailureError) {
                        Utility.showToast(getActivity(), "AuthFailureError");
                    } else if (error instanceof ParseError) {
                        Utility.showToast(getActivity(), "Parsing error! Please try again after some time!!");
                    } else if (error instanceof NoConnectionError) {
                        Utility.showToast(getActivity(), "NoConnectionError");
                    } else if (error instanceof TimeoutError) {
                        Utility.showToast(getActivity(), "Connection TimeOut! Please check your internet connection.");
                    }

                }
            }) {

                /**
                 * Passing the POST parameters
                 * */
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls this when it builds the POST body, so the shop ID is read from
                    // the Company at send time rather than when the request was created.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_id", userID);
                    params.put("shop_id", company.getID());

                    return params;
                }
            };

        } else {
            strReq = new StringRequest(Request.Method.POST,
                    getString(R.string.unfavcomapny_url), new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        progress.dismiss();

                        JSONObject obj = new JSONObject(response);
                        String strSuccess = obj.getJSONObject("result").getString("success");



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.dismiss();
                    // Same error-to-toast mapping as the favorite branch. Error types not listed
                    // here show nothing.
                    if (error instanceof NetworkError) {
                        Utility.showToast(getActivity(), "Cannot connect to Internet...Please check your connection!" );
                    } else if (error instanceof ServerError) {
                        Utility.showToast(getActivity(), "The server could not be found. Please try again after some time!!" );
                    } else if (error instanceof AuthFailureError) {
                        Utility.showToast(getActivity(), "AuthFailureError");
                    } else if (error instanceof ParseError) {
                        Utility.showToast(getActivity(), "Parsing error! Please try again after some time!!");
                    } else if (error instanceof NoConnectionError) {
                        Utility.showToast(getActivity(), "NoConnectionError");
                    } else if (error instanceof TimeoutError) {
                        Utility.showToast(getActivity(), "Connection TimeOut! Please check your internet connection.");
                    }

                }
            }) {

                /**
                 * Passing the POST parameters
                 * */
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The same two form fields as the favorite request, so both endpoints receive
                    // an identical body shape.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_id", userID);
                    params.put("shop_id", company.getID());

                    return params;
                }
            };
        }


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "");

    }
}
