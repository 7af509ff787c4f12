/*
 * Shows a form for entering a new address and posts its fields to the server. Province and area
 * are picked on separate screens, and the static SetProvince and SetArea methods write those
 * choices into the shared static address_item and update the static labels. The form must have
 * been created before either setter runs, because both write to those labels. Save checks the
 * required fields, shows a progress dialog and sends the request. A successful response pops this
 * form and asks the AddressBook given to the constructor to reload its list.
 */
package com.jaldavan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldavan.R;
import com.jaldavan.entity.Address;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.Utility;
import com.jaldavan.utility.VolleyUtil;

import io.github.hanihashemi.slidingpanelayoutlib.SlidingPaneLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddress extends Fragment {
    /**
     * Built once and reused, so returning from the province or area screen shows the same widgets
     * with their typed text instead of rebuilding them.
     */
    View myFragmentView;
    /**
     * Static so that the static SetArea and SetProvince can reach them; they always hold the
     * labels of the most recently built form.
     */
    static TextView tvArea,tvAreaHint,tvProvince,tvProvinceHint;
    EditText edtBlock,edtStreet,edtGada,edtQasema,edtFloor,edtFlat,edtAddressName,edtBulding,edtNote;
    RelativeLayout rlArea,rlProvince;
    ImageButton btnBack;
    Button btnSave;
    /**
     * One Address shared by every instance and kept between forms; this class only reads and
     * writes its province and area IDs and names.
     */
    static Address address_item =new Address();
    String strUserID;
    /**
     * Null when the no-argument constructor was used; a successful save then neither leaves the
     * form nor refreshes any list.
     */
    AddressBook addressbook;
    MyProgressDialog progress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (myFragmentView == null) {
            myFragmentView = inflater.inflate(R.layout.addaddress, container, false);
            // The caller must supply "UserID" in the arguments; AddressBook puts the logged-in
            // user's ID there.
            strUserID=getArguments().getString("UserID");
            tvArea=(TextView)myFragmentView.findViewById(R.id.tvArea);
            tvAreaHint=(TextView)myFragmentView.findViewById(R.id.tvAreaHint);
            tvProvince=(TextView)myFragmentView.findViewById(R.id.tvProvince);
            tvProvinceHint=(TextView)myFragmentView.findViewById(R.id.tvProvinceHint);
            edtAddressName=(EditText)myFragmentView.findViewById(R.id.edtAddressName);
            edtBlock=(EditText)myFragmentView.findViewById(R.id.edtBlock);
            edtStreet=(EditText)myFragmentView.findViewById(R.id.edtStreet);
            edtGada=(EditText)myFragmentView.findViewById(R.id.edtGada);
            edtQasema=(EditText)myFragmentView.findViewById(R.id.edtQasema);
            edtBulding=(EditText)myFragmentView.findViewById(R.id.edtBuilding);
            edtFloor=(EditText)myFragmentView.findViewById(R.id.edtFloor);
            edtFlat=(EditText)myFragmentView.findViewById(R.id.edtFlat);
            edtNote=(EditText)myFragmentView.findViewById(R.id.edtOtherAddressNote);
            rlProvince=(RelativeLayout)myFragmentView.findViewById(R.id.rlProvince);
            rlProvince.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes on the back stack, so pressing back after a choice returns to this same
                    // fragment and its cached view.
                    getFragmentManager().beginTransaction().replace(R.id.fl_Container, new SelectProvince()).addToBackStack(null).commit();
                }
            });
            rlArea=(RelativeLayout)myFragmentView.findViewById(R.id.rlArea);
            rlArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Areas belong to a province, so the area screen opens only once a province ID
                    // is stored, and that ID is handed over as "ProvinceID".
                    if(address_item.getProvinceID().equals("")){
                        Utility.showToast(getActivity(), getString(R.string.select_province));
                    }
                    else {
                        Bundle args = new Bundle();
                        args.putString("ProvinceID", address_item.getProvinceID());
                        SelectArea fragment = new SelectArea();
                        fragment.setArguments(args);
                        getFragmentManager().beginTransaction().replace(R.id.fl_Container, fragment).addToBackStack(null).commit();
                    }
                }
            });
            btnSave=(Button)myFragmentView.findViewById(R.id.btnSave);
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in a fixed order (name, province, area, block, street) and stop
                    // at the first empty one with an alert. Gada, qasema, building, floor, flat
                    // and note may be left empty. Province and area are checked by their label
                    // text, not by the stored IDs.
                    if(edtAddressName.getText().toString().equalsIgnoreCase("")){
                        Utility.ShowAlert(getActivity(),getString(R.string.pleaseenter_addressname));
                    }
                    else if(tvProvince.getText().toString().equalsIgnoreCase("")){
                        Utility.ShowAlert(getActivity(),getString(R.string.pleaseselect_province));
                    }
                    else if(tvArea.getText().toString().equalsIgnoreCase("")){
                        Utility.ShowAlert(getActivity(),getString(R.string.pleaseselect_area));
                    }
                    else if(edtBlock.getText().toString().equalsIgnoreCase("")){
                        Utility.ShowAlert(getActivity(),getString(R.string.pleaseenter_block));
                    }
                    else if(edtStreet.getText().toString().equalsIgnoreCase("")){
                        Utility.ShowAlert(getActivity(),getString(R.string.pleaseenter_street));
                    }
                    else {
                        if(Utility.isConnected(getActivity())) {
                            // Must be assigned before the request is sent, because both response
                            // listeners dismiss this dialog.
                            progress = MyProgressDialog.show(getActivity(), null, null, true, false, null);
                            // Province and area are sent as the IDs stored in address_item; the
                            // labels only show the names.
                            AddAddress(strUserID,edtAddressName.getText().toString(), address_item.getProvinceID(), address_item.getAreaID(), edtBlock.getText().toString(), edtStreet.getText().toString(), edtGada.getText().toString(), edtQasema.getText().toString(), edtBulding.getText().toString(), edtFloor.getText().toString(), edtFlat.getText().toString(),edtNote.getText().toString());
                        }
                        else{
                            Utility.showToast(getActivity(), getString(R.string.alert_need_internet_connection));
                        }
                    }
                }
            });
            btnBack = (ImageButton) myFragmentView.findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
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
        }
        return myFragmentView;
    }

    /**
     * Keeps the list screen so a successful save can call its Refresh.
     */
    public AddAddress(AddressBook bookaddress) {
        addressbook=bookaddress;
    }

    /** For the system, which re-creates the form without its list. */
    public AddAddress() {
    }

    /**
     * Stores the chosen area, shows its name and hides the placeholder hint.
     */
    public static void SetArea(String areaid,String areaname){
        address_item.setAreaID(areaid);
        address_item.setAreaName(areaname);
        tvArea.setText(areaname);
        tvAreaHint.setVisibility(View.INVISIBLE);
    }
    /**
     * For example, with province "3" and an area already chosen, picking "5" clears the area and
     * shows its hint again, while picking "3" again keeps the area. The new province is stored and
     * shown in both cases.
     */
    public static void SetProvince(String provinceid,String provincename){
        // A different province invalidates the previously chosen area
        if(!address_item.getProvinceID().equals(provinceid)){
            address_item.setAreaID("");
            address_item.setAreaName("");
            tvArea.setText("");
            tvAreaHint.setVisibility(View.VISIBLE);
        }
        address_item.setProvinceID(provinceid);
        address_item.setProvinceName(provincename);
        tvProvince.setText(provincename);
        tvProvinceHint.setVisibility(View.INVISIBLE);
    }
    /**
     * Sends all the form values as POST form fields through getParams and reads back a JSON object
     * whose "result" holds "success", "data" and, on failure, "error".
     */
    private void AddAddress(final String strUserID, final String strAddressName, final String strProvinceID, final String strAreaID, final String strBlock, final String strStreet, final String strGada, final String strQasema, final String strBuilding, final String strFloor, final String strFlat, final String strNote){
        String addaddress_url = getString(R.string.addaddress_url);
        Response.Listener<String> responseLister = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before parsing, so the dialog closes even when the body is not
                    // valid JSON and the exception is only printed.
                    progress.dismiss();
                    JSONObject jsonObj=new JSONObject(response);
                    JSONObject objResult=jsonObj.getJSONObject("result");
                    String strSuccess=objResult.getString("success");
                    // Not used afterwards. Still, "data" must be present as an object: if it is
                    // missing, getJSONObject throws, and neither the error alert nor the
                    // navigation below runs.
                    JSONObject objData=objResult.getJSONObject("data");
                    // Success is the string "1". Any other value shows the server's "error" text
                    // and leaves the form open so the user can correct it.
                    if(!strSuccess.equals("1")){
                        Utility.ShowAlert(getActivity(), objResult.getString("error"));
                    }
                    else if(addressbook!=null){
                        // The form is popped first, and then the list reloads under its own
                        // progress dialog.
                        getActivity().onBackPressed();
                        addressbook.Refresh();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                // Each Volley error type gets its own toast. Other error types show nothing, but
                // the dialog has already been dismissed.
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
        };
        StringRequest request=new StringRequest(Request.Method.POST, addaddress_url, responseLister, errorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Keys the server expects, e.g. edtQasema's text goes out as "qasima" and
                // edtFlat's as "flat_house".
                HashMap<String, String> parms = new HashMap<String, String>();
                parms.put("user_id", strUserID);
                parms.put("address", strAddressName);
                parms.put("province_id",strProvinceID);
                parms.put("area_id",strAreaID);
                parms.put("block",strBlock);
                parms.put("street",strStreet);
                parms.put("gada",strGada);
                parms.put("qasima",strQasema);
                parms.put("building",strBuilding);
                parms.put("floor",strFloor);
                parms.put("flat_house",strFlat);
                parms.put("notes",strNote);
                return parms;
            }
        };
        request.setRetryPolicy(VolleyUtil.getNotRetryPolicy());
        // The response is kept out of Volley's cache, so each save reaches the server.
        request.setShouldCache(false);
        // Tagged "Add_New_Address" when added to the app-wide queue.
        AppController.getInstance().addToRequestQueue(request,"Add_New_Address");
    }
}
