/*
 * Lists the areas of the province given by the launching intent's "ProvinceID" and returns the
 * chosen area's id and title. onCreate shows a progress dialog and calls loadArea once. The
 * response fills area_list and then attaches a new Area_Adapter over it. Done takes the first item
 * flagged selected and returns its id and title with RESULT_OK; with nothing selected it shows an
 * alert instead.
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
import com.jaldavan.adapter.Area_Adapter;
import com.jaldavan.entity.Area;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectArea extends Activity {
    ImageButton btnBack;
    Button btnDone;


    RecyclerView lvArea;
    ArrayList<Area> area_list=new ArrayList<Area>();


    /**
     * An empty ID means nothing chosen yet, and Done tests this value; strSelectedAreaText is
     * filled from the same item.
     */
    String strSelectedAreaID="";
    String strSelectedAreaText="";


    String strProvinceID;

    Tracker mTracker;

    MyProgressDialog progress;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.select_area);

        // If the caller omits the extra this is null, and the URL then ends in "null" through
        // string concatenation.
        strProvinceID=getIntent().getStringExtra("ProvinceID");

        lvArea = (RecyclerView) findViewById(R.id.lvArea);
        lvArea.setLayoutManager(new LinearLayoutManager(this));
        lvArea.setItemAnimator(new DefaultItemAnimator());
        lvArea.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        btnBack=(ImageButton)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnDone = (Button) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first selected area; any later flagged ones are ignored.
                for(int i=0;i<area_list.size();i++) {
                    Area item = area_list.get(i);
                    if (item.isSelected()) {
                        strSelectedAreaText=item.getTitle();
                        strSelectedAreaID=item.getID();
                        break;
                    }
                }

                // With no selection an alert is shown and the screen stays open.
                if (strSelectedAreaID.equals("")){
                    Utility.ShowAlert(SelectArea.this,getString(R.string.pleaseselect_area));
                }else {
                    Intent resultIntent = new Intent();
                    // The caller reads the result under these two keys.
                    resultIntent.putExtra("SelectedAreaID", strSelectedAreaID);
                    resultIntent.putExtra("SelectedAreaText", strSelectedAreaText);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
            }
        });

        ImageButton btnSideMenu=(ImageButton)findViewById(R.id.btnSideMenu);
        btnSideMenu.setVisibility(View.GONE);

        // Opened before the request; both listeners dismiss it.
        progress=MyProgressDialog.show(SelectArea.this, null, null, true, false, null);
        loadArea(strProvinceID);
    }


    private void loadArea(String strProvinceID){
        // The URL is the area_url resource followed directly by the province id.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, getString(R.string.area_url)+ strProvinceID, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Dyaftcom", response.toString());
                        try {
                            // Closed before parsing, so malformed JSON still removes the dialog.
                            progress.dismiss();

                            // The expected path is result.data.areas; a missing key is caught and
                            // printed, and no adapter is set, so the list stays blank.
                            JSONArray jsonArrayAreas= response.getJSONObject("result").getJSONObject("data").getJSONArray("areas");

                            for (int i = 0; i < jsonArrayAreas.length(); i++) {
                                JSONObject jsonObject = jsonArrayAreas.getJSONObject(i);

                                Area item=new Area();
                                item.setID(jsonObject.getString("id"));
                                item.setTitle(jsonObject.getString("title"));

                                // Appended without clearing, since loadArea runs only once, from
                                // onCreate.
                                area_list.add(item);
                            }
                            // The adapter is created after the list is filled, so it shows all
                            // areas at once.
                            lvArea.setAdapter(new Area_Adapter(SelectArea.this,area_list));


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());
                // On error only the dialog closes; the list stays empty.
                progress.dismiss();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req,"");

    }



    @Override
    protected void onResume() {
        super.onResume();
        // A screen view is sent on each resume.
        mTracker.setScreenName("Select Area");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }




}
