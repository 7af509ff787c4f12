/*
 * Lists the logged-in user's saved addresses, loads them from the server, and lets the user add or
 * delete an entry. onCreateView reads the stored login and calls loadAddress, which fills
 * address_list; the adapter displays that same list object. Refresh, which AddAddress calls after
 * a save, and DeleteAddress both show the shared progress dialog before their request. Each
 * request path dismisses that dialog when its response or error arrives.
 */
package com.jaldavan.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.jaldavan.R;
import com.jaldavan.adapter.Address_Adapter;
import com.jaldavan.entity.Address;
import com.jaldavan.entity.User;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.C;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.Utility;
import com.jaldavan.utility.VolleyUtil;

import io.github.hanihashemi.slidingpanelayoutlib.SlidingPaneLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressBook extends Fragment {
    View myFragmentView;
    /**
     * The same list object is handed to the adapter, so clearing and refilling it followed by
     * notifyDataSetChanged updates the display.
     */
    ArrayList<Address> address_list=new ArrayList<>();
    Address_Adapter addressAdapter;
    RecyclerView lvAddress;
    Button btnAdd;
    ImageButton btnBack;
    /**
     * Starts as an empty User. The adapter is built with this placeholder's ID before the stored
     * login replaces it further down.
     */
    User user_item=new User();

    MyProgressDialog progress;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (myFragmentView == null) {
            myFragmentView = inflater.inflate(R.layout.address_book, container, false);
            lvAddress=(RecyclerView) myFragmentView.findViewById(R.id.lvAddress);
            lvAddress.setLayoutManager(new LinearLayoutManager(getActivity()));
            lvAddress.setItemAnimator(new DefaultItemAnimator());
            lvAddress.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            addressAdapter = new Address_Adapter(this,getActivity(), address_list,user_item.getID());
            lvAddress.setAdapter(addressAdapter);
            btnBack = (ImageButton) myFragmentView.findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
            btnAdd = (Button) myFragmentView.findViewById(R.id.btnAdd);
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putString("UserID",user_item.getID());
                    // Passes this screen so AddAddress can call Refresh after a successful save;
                    // the user ID travels in the "UserID" argument.
                    AddAddress fragment=new AddAddress(AddressBook.this);
                    fragment.setArguments(args);
                    getFragmentManager().beginTransaction().replace(R.id.fl_Container, fragment).addToBackStack(null).commit();
                }
            });
            final SlidingPaneLayout SlidePanel = (SlidingPaneLayout) getActivity().findViewById(R.id.slidePanel);
            ImageButton btnSideMenu = (ImageButton) myFragmentView.findViewById(R.id.btnSideMenu);
            btnSideMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SlidePanel.isOpen()) {
                        SlidePanel.closePane();
                    } else {
                        SlidePanel.openPane();
                    }
                }
            });
            // The stored login may be null or have an empty ID. In both cases nothing is loaded,
            // no dialog is shown and the list stays empty.
            user_item= C.getUserLogin(getActivity());
            if(user_item!=null) {
                if (!user_item.getID().equals("")) {
                    progress = MyProgressDialog.show(getActivity(), null, null, true, false, null);
                    loadAddress(user_item.getID());
                }
            }
        }
        return myFragmentView;
    }

    private void loadAddress(String userid){
        // The user ID is appended directly to the address_url string, e.g. ID "42" gives that base
        // URL followed by "42".
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, getString(R.string.address_url)+userid,null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Dyaftcom", response.toString());
                // Cleared first so that a reload replaces the entries rather than appending to
                // them. If parsing fails partway, the list keeps the entries read so far and the
                // adapter is not notified.
                address_list.clear();
                try {
                    progress.dismiss();
                    JSONObject objResult = response.getJSONObject("result");
                    JSONObject objData=objResult.getJSONObject("data");
                    JSONArray jarrAddress=objData.getJSONArray("addresses");
                    for(int i=0;i<jarrAddress.length();i++){
                        JSONObject objaddress=jarrAddress.getJSONObject(i);
                        Address address_item=new Address();
                        address_item.setID(objaddress.getString("id"));
                        address_item.setAddress(objaddress.getString("address"));
                        address_item.setProvinceID(objaddress.getString("province_id"));
                        address_item.setProvinceName(objaddress.getString("province_name"));
                        address_item.setAreaID(objaddress.getString("area_id"));
                        address_item.setAreaName(objaddress.getString("area_name"));
                        address_item.setBlock(objaddress.getString("block"));
                        address_item.setStreet(objaddress.getString("street"));
                        // The JSON key "gada" is stored through setQada; "flat_house" goes to
                        // setFlat.
                        address_item.setQada(objaddress.getString("gada"));
                        address_item.setQasima(objaddress.getString("qasima"));
                        address_item.setBuilding(objaddress.getString("building"));
                        address_item.setFloor(objaddress.getString("floor"));
                        address_item.setFlat(objaddress.getString("flat_house"));
                        address_item.setNotes(objaddress.getString("notes"));
                        address_list.add(address_item);
                    }
                    addressAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged. The dialog closes and the list keeps whatever it held.
                VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());
                progress.dismiss();
            }
        });
        request.setShouldCache(false);

        request.setRetryPolicy(VolleyUtil.getNotRetryPolicy());
        AppController.getInstance().addToRequestQueue(request,"GET_ADDRESS");
    }
    /**
     * Needs user_item to hold the logged-in user; it shows the dialog that loadAddress's listeners
     * dismiss.
     */
    public void Refresh(){
        progress = MyProgressDialog.show(getActivity(), null, null, true, false, null);
        loadAddress(user_item.getID());
    }
    /**
     * Shows the dialog and fills in the logged-in user's ID. position is the index of the entry in
     * address_list.
     */
    public void DeleteAddress(String addressid,final int position){
        progress=MyProgressDialog.show(getActivity(), null, null, true, false, null);
        DeleteAddress(user_item.getID(),addressid,position);
    }
    /**
     * Posts user_id and address_id. Only a "success" of "1" removes the entry at position, so
     * position must still point to the deleted address when the response arrives. Any other value
     * only closes the dialog.
     */
    public void DeleteAddress(final String strUserID,final String strAddressID,final int position){
        String deleteaddress_url=getString(R.string.deleteaddress_url);
        StringRequest request=new StringRequest(Request.Method.POST, deleteaddress_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    progress.dismiss();
                    JSONObject jsonObj=new JSONObject(response);
                    JSONObject objResult=jsonObj.getJSONObject("result");
                    String strSuccess=objResult.getString("success");
                    if(strSuccess.equals("1")){
                        address_list.remove(position);
                        // Binds a new adapter over the same shortened list instead of notifying
                        // the old one.
                        lvAddress.setAdapter(new Address_Adapter(AddressBook.this,getActivity(), address_list,user_item.getID()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                if (error instanceof NetworkError) {
                    Utility.showToast(getActivity(), "Cannot connect to Internet...Please check your connection!");
                } else if (error instanceof ServerError) {
                    Utility.showToast(getActivity(), "The server could not be found. Please try again after some time!!");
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
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> parms = new HashMap<String, String>();
                parms.put("user_id", strUserID);
                parms.put("address_id", strAddressID);
                return parms;
            }
        };
        // Unlike the other requests, no retry policy or cache flag is set, so Volley's defaults
        // apply. The request is tagged with an empty string.
        AppController.getInstance().addToRequestQueue(request,"");
    }
}
