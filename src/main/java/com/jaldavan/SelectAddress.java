/*
 * Lets the logged-in user pick one of their saved addresses, or add a new one, and returns the
 * choice to the caller. onCreate fetches the user's addresses into address_list. The adapter holds
 * that same list object, so each response clears and refills the list in place and then notifies
 * the adapter. Done returns the first item flagged selected under "address" with RESULT_OK. The
 * add button opens AddAddress, whose returned Address is posted as form fields; a successful post
 * shows the dialog again and reloads the list.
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
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldavan.adapter.SelectAddress_Adapter;
import com.jaldavan.entity.Address;
import com.jaldavan.entity.User;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.C;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.Utility;
import com.jaldavan.utility.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAddress extends Activity {
    ImageButton btnBack;
    Button btnDone,btnAddNewAddress;

    /**
     * Built over address_list itself, so the list must be changed in place and never reassigned,
     * or the adapter keeps showing the old object.
     */
    private SelectAddress_Adapter selectAddress_adapter;
    RecyclerView lvAddressRecyclerView;

    ArrayList<Address> address_list=new ArrayList<Address>();


    /**
     * -1 means no address chosen; the Done loop sets it to the index of the first selected item.
     */
    int iPosition=-1;

    /**
     * Replaced in onCreate by the stored login, which may be null; AddAddress and its reload read
     * it through getID.
     */
    User user_item = new User();

    Tracker mTracker;

    MyProgressDialog progress;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.select_address);

        lvAddressRecyclerView = (RecyclerView) findViewById(R.id.lvAddress);
        lvAddressRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        lvAddressRecyclerView.setItemAnimator(new DefaultItemAnimator());
        lvAddressRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));


        // Attached before any data arrives, so the list shows empty until loadAddress's response
        // notifies it.
        selectAddress_adapter = new SelectAddress_Adapter(SelectAddress.this,address_list);
        lvAddressRecyclerView.setAdapter(selectAddress_adapter);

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
                // Stops at the first selected item; if items 0 and 2 were both flagged, index 0 is
                // returned.
                for(int i=0;i<address_list.size();i++) {
                    Address item = address_list.get(i);
                    if (item.isSelected()) {
                        iPosition=i;
                        break;
                    }
                }

                // With nothing selected an alert is shown and the activity stays open.
                if (iPosition==-1){
                    Utility.ShowAlert(SelectAddress.this,getString(R.string.pleaseselect_address));
                }else {


                    Intent resultIntent = new Intent();
                    // The caller receives the whole Address object under the key "address".
                    resultIntent.putExtra("address", address_list.get(iPosition));
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }

            }
        });

        btnAddNewAddress=(Button)findViewById(R.id.btnAddAddress);
        btnAddNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectAddress.this, AddAddress.class);
                // Request code 1 matches the only case handled in onActivityResult.
                startActivityForResult(intent, 1);

            }
        });


        ImageButton btnSideMenu=(ImageButton)findViewById(R.id.btnSideMenu);
        // Hidden here, so this screen has no side menu.
        btnSideMenu.setVisibility(View.GONE);



        user_item=C.getUserLogin(this);
        // Without a user or with an empty ID, the method returns before the dialog and the load,
        // so the list stays empty.
        if(user_item == null || user_item.getID().equals("")) return;

        progress=MyProgressDialog.show(SelectAddress.this, null, null, true, false, null);
        loadAddress(user_item.getID());
    }




    /**
     * The URL is the address_url resource followed directly by the user id.
     */
    private void loadAddress(String strUserID){
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, getString(R.string.address_url)+ strUserID, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Dyaftcom", response.toString());
                        // Cleared before parsing, so a reload after adding replaces the entries
                        // instead of duplicating them.
                        address_list.clear();
                        try {
                            progress.dismiss();

                            // The expected path is result.data.addresses; if it is missing,
                            // parsing stops and the catch still notifies the adapter.
                            JSONArray jsonArrayAddress = response.getJSONObject("result").getJSONObject("data").getJSONArray("addresses");

                            for (int i = 0; i < jsonArrayAddress.length(); i++) {
                                JSONObject jsonObject = jsonArrayAddress.getJSONObject(i);

                                Address item=new Address();
                                // Each field uses getString, so a missing key throws partway
                                // through; the addresses added before it stay in the list.
                                item.setID(jsonObject.getString("id"));
                                item.setAddress(jsonObject.getString("address"));
                                item.setProvinceID(jsonObject.getString("province_id"));
                                item.setProvinceName(jsonObject.getString("province_name"));
                                item.setAreaID(jsonObject.getString("area_id"));
                                item.setAreaName(jsonObject.getString("area_name"));
                                item.setBlock(jsonObject.getString("block"));
                                item.setStreet(jsonObject.getString("street"));
                                // Several JSON keys differ from the setter names, such as gada and
                                // flat_house, so any change to the server keys must update these
                                // reads too.
                                item.setQada(jsonObject.getString("gada"));
                                item.setQasima(jsonObject.getString("qasima"));
                                item.setBuilding(jsonObject.getString("building"));
                                item.setFloor(jsonObject.getString("floor"));
                                item.setFlat(jsonObject.getString("flat_house"));
                                item.setNotes(jsonObject.getString("notes"));

                                address_list.add(item);
                            }
                            selectAddress_adapter.notifyDataSetChanged();


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The adapter is notified here too, so the view matches the cleared or
                            // partly filled list after a parse failure.
                            selectAddress_adapter.notifyDataSetChanged();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());
                // Only logs and closes the dialog; the list keeps whatever it held before.
                progress.dismiss();
            }
        });

        // Adding request to request queue
        req.setShouldCache(false);

        // The read uses the retry policy from VolleyUtil and, as set just above, skips the cache,
        // so each reload asks the server again.
        req.setRetryPolicy(VolleyUtil.getNotRetryPolicy());
        AppController.getInstance().addToRequestQueue(req,"GET_ADDRESS");

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 1:
                // Only a RESULT_OK return for request 1 is handled; the data intent must then
                // carry a Serializable Address under "address".
                if(resultCode==RESULT_OK){
                    final Address item_address=(Address)data.getSerializableExtra("address");

                    // Without a connection only a toast is shown, and the new address is dropped
                    // unsaved.
                    if(Utility.isConnected(SelectAddress.this)) {
                        progress = MyProgressDialog.show(SelectAddress.this, null, null, true, false, null);
                        // The argument order must match AddAddress's parameter list, which
                        // getParams maps to the form keys.
                        AddAddress(user_item.getID(), item_address.getAddress(), item_address.getProvinceID(), item_address.getAreaID(), item_address.getBlock(), item_address.getStreet(), item_address.getQada(), item_address.getQasima(), item_address.getBuilding(), item_address.getFloor(), item_address.getFlat(), item_address.getNotes());
                    }else {
                        Utility.showToast(SelectAddress.this, getString(R.string.alert_need_internet_connection));
                    }
                }

                break;
        }
    }


    /**
     * Posts one address as form fields for the given user; on success it reloads the list, and on
     * failure it shows a toast chosen by the error type.
     */
    private void AddAddress(final String strUserID,final String strAddressName,final String strProvinceID,final String strAreaID,final String strBlock,final String strStreet,final String strGada, final String strQasema,final String strBuilding,final String strFloor,final String strFlat,final String strNote ){
        String str_url=getString(R.string.addaddress_url);
        Response.Listener successListener=new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Closed before parsing; a new dialog is opened only if the response parses.
                    progress.dismiss();

                    // The response must contain result with success and data keys; if any is
                    // missing, the JSONException is printed and no reload happens.
                    JSONObject jsonObjectResult=new JSONObject(response).getJSONObject("result");
                    jsonObjectResult.getString("success");
                    jsonObjectResult.getJSONObject("data");

                    // The new dialog is dismissed by loadAddress's listeners.
                    progress=MyProgressDialog.show(SelectAddress.this, null, null, true, false, null);
                    loadAddress(user_item.getID());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();

                // The checks run in order and the first matching type picks the message; an error
                // of any type not listed shows no toast.
                if (error instanceof NetworkError) {
                    Utility.showToast(SelectAddress.this, "Cannot connect to Internet...Please check your connection!");
                } else if (error instanceof ServerError) {
                    Utility.showToast(SelectAddress.this, "The server could not be found. Please try again after some time!!");
                } else if (error instanceof AuthFailureError) {
                    Utility.showToast(SelectAddress.this, "AuthFailureError");
                } else if (error instanceof ParseError) {
                    Utility.showToast(SelectAddress.this, "Parsing error! Please try again after some time!!");
                } else if (error instanceof NoConnectionError) {
                    Utility.showToast(SelectAddress.this, "NoConnectionError");
                } else if (error instanceof TimeoutError) {
                    Utility.showToast(SelectAddress.this, "Connection TimeOut! Please check your internet connection.");
                }
            }
        };

        // Volley calls getParams when it builds the form-encoded body; the values come from the
        // final parameters of this call.
        StringRequest postRequest = new StringRequest(Request.Method.POST, str_url, successListener, errorListener){
            @Override
            protected Map<String, String> getParams() throws
                    AuthFailureError {

                Map<String, String>  params = new HashMap<String, String>();
                params.put("user_id", strUserID);
                params.put("address", strAddressName);
                params.put("province_id", strProvinceID);
                params.put("area_id", strAreaID);
                params.put("block", strBlock);
                params.put("street", strStreet);
                params.put("gada", strGada);
                params.put("qasima", strQasema);
                params.put("building", strBuilding);
                params.put("floor", strFloor);
                params.put("flat_house", strFlat);
                params.put("notes",strNote);
                return params;
            }
        };
        // The post also uses the VolleyUtil retry policy and skips the cache.
        postRequest.setRetryPolicy(VolleyUtil.getNotRetryPolicy());
        postRequest.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(postRequest,"Add_New_Address");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen view is sent on each resume.
        mTracker.setScreenName("Select Address");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }



}
