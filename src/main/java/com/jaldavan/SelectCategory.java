/*
 * Fetches the shop categories from a server, shows them in a list and returns the category the
 * user picked to the calling activity. onCreate sets up the RecyclerView and the buttons, opens a
 * blocking progress dialog and starts loadCategories. The Volley callbacks of loadCategories fill
 * category_list, attach a ShopCategory_Adapter to it and close the dialog. The Done handler later
 * scans that same list for the first entry whose isSelected() is true, and sends its ID and title
 * back with RESULT_OK. onResume reports a screen view to the analytics tracker.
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
import com.jaldavan.adapter.ShopCategory_Adapter;
import com.jaldavan.entity.Category;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCategory extends Activity {
    Button btnDone;
    ImageButton btnBack;
    RecyclerView lvCategory;
    MyProgressDialog progress ;

    /**
     * Set in onCreate and used in onResume; the activity lifecycle always runs onCreate first, so
     * it is never read before it is set.
     */
    Tracker mTracker;

    //get list of Category
    ArrayList <Category> category_list = new ArrayList<Category>();

    //store the Selected Category
    String strSelectedCategoryID ="";
    /**
     * Both stay empty until Done finds a selected entry, and the empty ID is what makes Done show
     * the please-select alert instead of returning a result.
     */
    String strSelectedCategoryText ="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application class to be AppController; the tracker it hands out is
        // the one onResume reports to.
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();



        setContentView(R.layout.select_category);
        lvCategory =  (RecyclerView) this.findViewById(R.id.lvCategory);
        lvCategory.setLayoutManager(new LinearLayoutManager(this));
        lvCategory.setItemAnimator(new DefaultItemAnimator());
        lvCategory.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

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
                //get the selected Category in the list
                for(int i = 0; i<category_list.size();i++){
                    Category cat = category_list.get(i);
                    // The scan stops at the first selected entry, so if several report
                    // isSelected() the earliest in list order is returned.
                    if (cat.isSelected()){
                        strSelectedCategoryText = cat.getTitle();
                        strSelectedCategoryID = cat.getID();
                        break;
                    }
                }

                // Before the list has loaded, or when nothing is selected, the ID is still empty,
                // so only the alert appears and the activity stays open.
                if (strSelectedCategoryID.equals("")){

                    Utility.ShowAlert(SelectCategory.this, getString(R.string.pleaseselect_category));

                }else{
                    Intent resultIntent = new Intent();

                    resultIntent.putExtra("SelectedCategoryID", strSelectedCategoryID);
                    resultIntent.putExtra("SelectedCategoryText", strSelectedCategoryText);

                    // The caller gets RESULT_OK with both extras, and finishing hands control back
                    // to it.
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
            }

        });

        //Hide Side Menu Button
        final ImageButton btnSideMenu  = (ImageButton) this.findViewById(R.id.btnSideMenu);
        btnSideMenu.setVisibility(View.GONE);

        // This dialog is dismissed in both the success and the error callback of loadCategories.
        progress = MyProgressDialog.show(this, null, null,
                true, false, null);
        // Called after the dialog is shown, because both the success and the error callback
        // dismiss it.
        loadCategories();

    }

    private void loadCategories(){
        // A GET with no request body to the URL in the shopcategories_url string resource; the
        // reply is read as result.data.categories, an array of objects whose id and title are
        // strings.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                getString(R.string.shopcategories_url), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Dyaftcom", response.toString());

                try {
                    // Dismissed before parsing starts, so a malformed reply still closes the
                    // dialog and leaves an empty, usable screen.
                    progress.dismiss();

                    JSONObject jsonObjectResult = response.getJSONObject("result");

                    JSONObject jsonObjectCategories = jsonObjectResult.getJSONObject("data");


                    JSONArray itemsArray = jsonObjectCategories.getJSONArray("categories");
                    for (int i = 0; i < itemsArray.length(); i++) {

                        JSONObject objCategory = itemsArray.getJSONObject(i);

                        Category cat = new Category();
                        cat.setID(objCategory.getString("id"));
                        cat.setTitle(objCategory.getString("title"));

                        // Appended to the field rather than a local list, so the Done handler
                        // scans the same objects that are passed to the adapter.
                        category_list.add(cat);
                    }

                    ShopCategory_Adapter sca = new ShopCategory_Adapter(SelectCategory.this, category_list);
                    lvCategory.setAdapter(sca);

                } catch (JSONException e) {
                    // A missing key or wrong type stops the parse here; categories added so far
                    // stay in the list, but no adapter is attached, so none are shown and Done
                    // reports nothing selected.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());
                // On a network or HTTP error only the dialog is closed; the list stays empty.
                progress.dismiss();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sent on every resume, so coming back to this screen from another one counts as a new
        // view.
        mTracker.setScreenName("Select Category");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
