/*
 * Fetches the list of provinces from a server, shows it, and hands the chosen province back to the
 * activity that started this one. In onCreate the RecyclerView and buttons are set up, a progress
 * dialog is opened and loadProvince is called. On success the reply fills province_list and a
 * Province_Adapter is attached; both callbacks close the dialog. Done looks through province_list
 * for the first entry marked selected and returns its ID and title under SelectedProvinceID and
 * SelectedProvinceText with RESULT_OK.
 */
package com.jaldavan;

import android.app.Activity;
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
import com.jaldavan.adapter.Province_Adapter;
import com.jaldavan.entity.Province;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectProvince extends Activity {
    Button btnDone;
    ImageButton btnBack;
    RecyclerView  lvProvince;

    MyProgressDialog progress ;
    /**
     * Assigned from the application in onCreate and used by onResume to send the screen view.
     */
    Tracker mTracker;

    //get list of Provinces
    ArrayList <Province> province_list = new ArrayList<Province>();

    //store the Selected Province
    String strSelectedProvinceID ="";
    /**
     * Stay empty until Done finds a selected province; an empty ID means no result is returned and
     * the please-select alert is shown.
     */
    String strSelectedProvinceText ="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the application class to be AppController, which supplies the tracker.
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.select_province);

        lvProvince =  (RecyclerView) this.findViewById(R.id.lvProvince);
        lvProvince.setLayoutManager(new LinearLayoutManager(this));
        lvProvince.setItemAnimator(new DefaultItemAnimator());
        lvProvince.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));


        //Back Button
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                onBackPressed();
            }

        });


        btnDone = (Button) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                for(int i = 0; i<province_list.size();i++){
                    Province pro = province_list.get(i);
                    // Only the first selected province in list order is taken; later ones are
                    // ignored.
                    if (pro.isSelected()){
                        strSelectedProvinceText = pro.getTitle();
                        strSelectedProvinceID = pro.getID();
                        break;
                    }
                }

                // Still empty if the list never loaded or nothing is selected, so the alert shows
                // and the screen stays open.
                if (strSelectedProvinceID.equals("")){

                    Utility.ShowAlert(SelectProvince.this, getString(R.string.pleaseselect_province));

                }else{
                    Intent resultIntent = new Intent();

                    resultIntent.putExtra("SelectedProvinceID", strSelectedProvinceID);
                    resultIntent.putExtra("SelectedProvinceText", strSelectedProvinceText);

                    setResult(Activity.RESULT_OK, resultIntent);
                    // Finishing after setResult delivers both extras to the caller.
                    finish();
                }
            }

        });

        //Hide Side Menu Button
        final ImageButton btnSideMenu  = (ImageButton) this.findViewById(R.id.btnSideMenu);
        btnSideMenu.setVisibility(View.GONE);

        progress = MyProgressDialog.show(this, null, null,
                true, false, null);
        // Started after the dialog exists, since each callback dismisses it.
        loadProvince();

    }

    private void loadProvince(){
        // A GET with no request body to the province_url string resource; the reply is read as
        // result.data.provinces, an array of objects with string fields id and title.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                getString(R.string.province_url), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Dyaftcom", response.toString());

                try {
                    // Closed before any parsing, so even a reply that fails to parse leaves the
                    // dialog dismissed.
                    progress.dismiss();

                    JSONObject jsonObjectResult = response.getJSONObject("result");

                    JSONObject jsonObjectProvinces = jsonObjectResult.getJSONObject("data");


                    JSONArray itemsArray = jsonObjectProvinces.getJSONArray("provinces");
                    for (int i = 0; i < itemsArray.length(); i++) {

                        JSONObject objProvince = itemsArray.getJSONObject(i);

                        Province pro = new Province();
                        pro.setID(objProvince.getString("id"));
                        pro.setTitle(objProvince.getString("title"));

                        // Added to the field, so Done later scans the same objects that were given
                        // to the adapter.
                        province_list.add(pro);
                    }

                    Province_Adapter pa = new Province_Adapter(SelectProvince.this, province_list);
                    lvProvince.setAdapter(pa);

                } catch (JSONException e) {
                    // If any key is missing, parsing stops here and the adapter is never attached,
                    // so no provinces are shown even if some were already added.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());
                // A failed request leaves the list empty; only the dialog is closed.
                progress.dismiss();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reported on every resume, including returns from other screens.
        mTracker.setScreenName("Select Province");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
