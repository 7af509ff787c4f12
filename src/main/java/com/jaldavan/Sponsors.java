/*
 * Shows the cached sponsors in a banner slider and lets the user call or email the sponsor on
 * screen, or continue to MasterActivity. onCreate reads each row of the Sponsor table into the
 * sponsor list and, in the same loop, adds that sponsor's photo URL to the banner list, so slide
 * position i and list index i describe the same sponsor. The slide-change listener keeps the
 * current position in iPosition, which the phone and email buttons use to pick the sponsor. A call
 * needs CALL_PHONE: it is placed at once when that permission is held, or from
 * onRequestPermissionsResult once it is granted.
 */
package com.jaldavan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldavan.adapter.URLSliderAdapter;
import com.jaldavan.entity.Sponsor;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.DatabaseHelper;
import com.jaldavan.utility.PicassoImageLoadingService;
import com.jaldavan.utility.Utility;

import java.util.ArrayList;

import ss.com.bannerslider.Slider;
import ss.com.bannerslider.event.OnSlideChangeListener;

public class Sponsors extends AppCompatActivity {

    private ImageButton btnPhone, btnEmail;
private Button btnHome;

   private String strPhoneNumber;

    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the
     * call-permission prompt.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    private DatabaseHelper dbHelper;
    private SQLiteDatabase db;
    Slider bannerSlider;
    Tracker mTracker;


    private ArrayList<Sponsor> AlSponsor = new ArrayList<Sponsor>();
    private ArrayList<String> banners = new ArrayList<String>();

    /**
     * Starts at 0, the first slide, until the slider reports a change.
     */
    int iPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Obtain the shared Tracker instance.
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();

        // The image loader must be registered before the layout inflates the Slider that uses it.
        Slider.init(new PicassoImageLoadingService(this));
        setContentView(R.layout.sponsor);

        dbHelper = new DatabaseHelper(this);
        db = dbHelper.getWritableDatabase();

        bannerSlider = (Slider) findViewById(R.id.slider);
        bannerSlider.setSlideChangeListener(new OnSlideChangeListener() {
            @Override
            public void onSlideChange(int position) {
                iPosition = position;
            }
        });

        // Must run before setAdapter, so the banner list is already filled when the adapter is
        // built.
        loadSponsors();

        bannerSlider.setAdapter(new URLSliderAdapter(banners));


        btnPhone = (ImageButton) findViewById(R.id.btnPhone);
        btnPhone.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // An empty list yields a blank Sponsor with no phone, which leads to the no_phone
                // toast instead of indexing an empty list.
                Sponsor sponsor = AlSponsor.isEmpty() ? new Sponsor() : AlSponsor.get(iPosition);
                if(sponsor.getPhone() == null || sponsor.getPhone().equals("")) {
                    Utility.showToast(Sponsors.this, getString(R.string.no_phone));
                } else {
                    // Kept in a field because the call is placed later, possibly after the
                    // permission prompt returns.
                    strPhoneNumber = sponsor.getPhone();
                    new SweetAlertDialog(Sponsors.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.phonecall_msg))
                            .setCancelText(getString(R.string.cancel))
                            .setConfirmText(getString(R.string.yes))
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.cancel();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    // Called only after the user confirms the prompt.
                                    requestCallPhonePermission();
                                    dialog.cancel();
                                }
                            }).show();
                }
            }
        });

        btnEmail = (ImageButton) findViewById(R.id.btnEmail);
        btnEmail.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // A null email skips sending. An ActivityNotFoundException thrown from sendMail is
                // caught and ignored.
                Sponsor sponsor = AlSponsor.isEmpty() ? new Sponsor() : AlSponsor.get(iPosition);
                try{
                    if(sponsor.getEmail() != null) {
                        Utility.sendMail(Sponsors.this, sponsor.getEmail(), "", "");
                    }
                } catch(ActivityNotFoundException ex){
                }

            }});

        btnHome = (Button) findViewById(R.id.btnHome);
        btnHome.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                try{
                    Intent intent = new Intent(Sponsors.this, MasterActivity.class);
                    startActivity(intent);
                    finish();
                } catch(ActivityNotFoundException ex){
                }

            }});


    }

    /**
     * Returns null when the query throws, for example when the Sponsor table does not exist.
     */
    private Cursor getSponsorContentsCursor(){
        Cursor sponsorCursor = null;
        try {
            sponsorCursor =  db.rawQuery("Select * from Sponsor", null);
        } catch (Exception err){
            err.getMessage();
        }
        return sponsorCursor;
    }

    /**
     * Columns are read by position, so indices 0 to 11 must follow the Sponsor table's column
     * order, in which email is the last column. Any exception, including one from a null cursor,
     * is swallowed and keeps the sponsors added so far.
     */
    private void loadSponsors() {

        try {
            Cursor sponsor_cursor = getSponsorContentsCursor();
            sponsor_cursor.moveToFirst();
            if(sponsor_cursor != null){
                // On an empty result, moveToFirst leaves isAfterLast true, so the loop body never
                // runs and the slider gets no banners.
                while(!sponsor_cursor.isAfterLast()){
                    Sponsor sp = new Sponsor();
                    sp.setID(sponsor_cursor.getString(0));
                    sp.setPhoto(sponsor_cursor.getString(1));
                    sp.setUrl(sponsor_cursor.getString(2));
                    sp.setPhone(sponsor_cursor.getString(3));
                    sp.setFax(sponsor_cursor.getString(4));
                    sp.setLink(sponsor_cursor.getString(5));
                    sp.setFacebook(sponsor_cursor.getString(6));
                    sp.setInstagram(sponsor_cursor.getString(7));
                    sp.setSnapChat(sponsor_cursor.getString(8));
                    sp.setTwitter(sponsor_cursor.getString(9));
                    sp.setTitle(sponsor_cursor.getString(10));
                    sp.setEmail(sponsor_cursor.getString(11));
                    AlSponsor.add(sp);
                    // The banner URL is the images base URL, then "/", then the stored file name;
                    // base "B" with photo "a.jpg" gives "B/a.jpg".
                    banners.add(getString(R.string.sponsorsimages_url) + "/"+ sp.getPhoto());
                    sponsor_cursor.moveToNext();
                }
                sponsor_cursor.close();
            }
        } catch (Exception err){
        }
    }

    /**
     * Places the call at once when the permission is held; otherwise it requests the permission
     * and leaves the call to onRequestPermissionsResult.
     */
    private void requestCallPhonePermission(){
        String permission = android.Manifest.permission.CALL_PHONE;
        int grant = PermissionChecker.checkSelfPermission(this, permission);
        String[] permission_list = new String[1];
        permission_list[0] = permission;
        if (grant != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permission_list, MY_PERMISSIONS_REQUEST_CALL_PHONE);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            // ACTION_CALL dials without another confirmation step, which is why the CALL_PHONE
            // permission is required.
            intent.setData(Uri.parse("tel:" + strPhoneNumber));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // An empty grantResults array means the request was interrupted, so it is treated
                // the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + strPhoneNumber));
                        startActivity(intent);
                    } catch (SecurityException e) {
                    }
                } else {
                    Toast.makeText(this, "CALL_PHONE DENIED", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                // Any other request code gets the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a screen view each time this screen comes to the foreground.
        mTracker.setScreenName("Sponsors");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
