/*
 * Lists the areas of the province named by the "ProvinceID" argument, lets the user pick one, and
 * hands the pick to the host activity before going back. onAttach captures the host as a
 * SelectAreaInterface. onCreateView reads the argument and loads the areas once. loadArea fills
 * area_list and attaches an Area_Adapter to it, and the Done button scans area_list for the
 * selected entry.
 */
package com.jaldavan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldavan.R;
import com.jaldavan.adapter.Area_Adapter;
import com.jaldavan.entity.Area;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.SelectAreaInterface;
import com.jaldavan.utility.Utility;

import io.github.hanihashemi.slidingpanelayoutlib.SlidingPaneLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectArea extends Fragment {

    RecyclerView lvArea;
    ImageButton btnBack;
    Button btnDone;

    /**
     * Filled only by loadArea and never cleared. Area_Adapter gets this same list, and Done reads
     * each entry's selected flag from it.
     */
    ArrayList<Area> area_list = new ArrayList<Area>();

    String strSelectedAreaID = "";
    String strSelectedAreaText = "";

    MyProgressDialog progress;

    /**
     * Set only when the host context implements SelectAreaInterface. If it stays null, Done with a
     * selection neither reports nor goes back.
     */
    private SelectAreaInterface areaListener;

    public SelectArea() {

    }

    String strProvinceID;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SelectAreaInterface) {
            areaListener = (SelectAreaInterface) context;
        }
    }

    /**
     * Cached so a view recreated from the back stack is reused, and the areas are neither reloaded
     * nor appended twice.
     */
    View myFragmentView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (myFragmentView == null) {
            myFragmentView = inflater.inflate(R.layout.select_area, container, false);

            // The caller must supply arguments with the "ProvinceID" key before this fragment is
            // shown.
            strProvinceID  = getArguments().getString("ProvinceID");

            lvArea = (RecyclerView) myFragmentView.findViewById(R.id.lvArea);
            lvArea.setLayoutManager(new LinearLayoutManager(getActivity()));
            lvArea.setItemAnimator(new DefaultItemAnimator());
            lvArea.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

            btnBack = (ImageButton) myFragmentView.findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

            btnDone = (Button) myFragmentView.findViewById(R.id.btnDone);
            btnDone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The scan stops at the first entry, in list order, whose isSelected is true.
                    for (int intA = 0; intA < area_list.size(); intA++) {
                        Area area_item = area_list.get(intA);

                        if (area_item.isSelected()) {
                            strSelectedAreaText = area_item.getTitle();
                            strSelectedAreaID = area_item.getID();
                            break;
                        }
                    }

                    // The ID is still "" when no entry was found selected, so an alert asks the
                    // user to pick one.
                    if (strSelectedAreaID.equals("")) {
                        Utility.ShowAlert(getActivity(), getString(R.string.pleaseselect_area));
                    } else {
                        if (areaListener != null) {
                            areaListener.getArea(strSelectedAreaID, strSelectedAreaText);

                            // Going back after reporting returns to the screen that opened this
                            // picker.
                            getActivity().onBackPressed();
                        }
                    }
                }
            });

            final SlidingPaneLayout SlidePanel = (SlidingPaneLayout) getActivity().findViewById(R.id.slidePanel);

            final ImageButton btnSideMenu = (ImageButton) myFragmentView.findViewById(R.id.btnSideMenu);
            btnSideMenu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (SlidePanel.isOpen()) {
                        SlidePanel.closePane();

                    } else {
                        SlidePanel.openPane();
                    }
                }
            });

            // Shown before the request. Both the response and the error listener dismiss it.
            progress = MyProgressDialog.show(getActivity(), null, null, true, false, null);

            loadArea(strProvinceID);
        }

        return myFragmentView;
    }

    private void loadArea(String ProvinceID) {
        String tag_json_obj = "";

        // The province ID is appended straight to area_url with no separator.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                getString(R.string.area_url) + ProvinceID, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Dyaftcom", response.toString());

                        try {
                            // Dismissed before parsing, so a malformed reply cannot leave the
                            // dialog up.
                            progress.dismiss();

                            JSONObject result_item = response.getJSONObject("result");
                            JSONObject data_item = result_item.getJSONObject("data");
                            // Expects result.data.areas as an array of objects that each carry id
                            // and title.
                            JSONArray area_array = data_item.getJSONArray("areas");

                            for (int intA = 0; intA < area_array.length(); intA++) {
                                JSONObject area_item = area_array.getJSONObject(intA);

                                Area area = new Area();

                                area.setID(area_item.getString("id"));
                                area.setTitle(area_item.getString("title"));

                                area_list.add(area);
                            }

                            // The adapter is attached only after the whole array is parsed. A
                            // JSONException partway leaves the earlier areas in area_list but no
                            // adapter set, so the list stays empty.
                            lvArea.setAdapter(new Area_Adapter(getActivity(), area_list));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());

                // A network or HTTP failure only logs and closes the dialog, leaving the list
                // empty.
                progress.dismiss();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }
}
