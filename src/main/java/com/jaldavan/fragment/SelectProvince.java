/*
 * Shows a selectable list of provinces fetched from the server and hands the chosen one back to
 * the host activity. onAttach keeps the activity as a SelectProvinceInterface listener when the
 * activity implements it. onCreateView builds the view once, shows a progress dialog and calls
 * loadProvince, whose Volley response fills province_list and gives it to a Province_Adapter. The
 * Done button then reads isSelected() on those same Province objects, reports the first selected
 * one's ID and title to the listener, and goes back.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldavan.R;
import com.jaldavan.adapter.Province_Adapter;
import com.jaldavan.entity.Province;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.C;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.SelectProvinceInterface;
import com.jaldavan.utility.Utility;

import io.github.hanihashemi.slidingpanelayoutlib.SlidingPaneLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectProvince extends Fragment
{

    /**
     * Cached root view. Once it is set, later onCreateView calls return it unchanged, so the list
     * setup and the network request run once per fragment instance.
     */
    View myFragmentView;
    RecyclerView lvProvince;
    ImageButton btnBack;
    Button btnDone;
    MyProgressDialog progress;
    /**
     * Filled only by the loadProvince response and empty until it arrives, so pressing Done before
     * then finds nothing selected.
     */
    ArrayList<Province> province_list= new ArrayList<>();
    /**
     * An empty string means no province has been found yet, and Done tests for it before calling
     * the listener.
     */
    String strSelectedProvinceID ="";
    String strSelectedProvinceText ="";
    /**
     * Null when the host does not implement SelectProvinceInterface; Done then neither reports a
     * result nor navigates back.
     */
    private SelectProvinceInterface provinceListener;


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The instanceof check means a host that lacks the interface just leaves the listener null
        // instead of failing a cast.
        if (context instanceof SelectProvinceInterface)
        {
            provinceListener = (SelectProvinceInterface) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        if (myFragmentView == null)
        {
            myFragmentView = inflater.inflate(R.layout.select_province, container, false);

            lvProvince = (RecyclerView)myFragmentView.findViewById(R.id.lvProvince);
            lvProvince.setLayoutManager(new LinearLayoutManager(getActivity()));
            lvProvince.setItemAnimator(new DefaultItemAnimator());
            lvProvince.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

            btnBack = (ImageButton)myFragmentView.findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    getActivity().onBackPressed();
                }
            });

            btnDone = (Button)myFragmentView.findViewById(R.id.btnDone);
            btnDone.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {

                    // Scans in list order and stops at the first item flagged selected, so if
                    // several items are flagged the earliest one wins.
                    for (int i = 0; i < province_list.size(); i++)
                    {
                        Province item = province_list.get(i);
                        if (item.isSelected()) {
                            strSelectedProvinceText = item.getTitle();
                            strSelectedProvinceID = item.getID();
                            break;
                        }
                    }

                    // The two fields keep their values between presses, so the alert shows only
                    // while no press has yet found a selected item.
                    if(strSelectedProvinceID.equals(""))
                    {
                        Utility.ShowAlert(getActivity(),getString(R.string.pleaseselect_province));
                    }
                    else
                    {
                        // The result is delivered before onBackPressed, so the listener has the
                        // values before this fragment leaves.
                        if (provinceListener != null)
                        {
                            provinceListener.getProvince(strSelectedProvinceID, strSelectedProvinceText);
                            getActivity().onBackPressed();
                        }
                    }
                }
            });

            // The sliding panel is in the activity's layout rather than this fragment's, so it is
            // looked up through getActivity(); the host layout must contain slidePanel.
            final SlidingPaneLayout  SlidePanel = (SlidingPaneLayout)getActivity().findViewById(R.id.slidePanel);
            ImageButton  btnSideMenu = (ImageButton)myFragmentView.findViewById(R.id.btnSideMenu);
            btnSideMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    if(SlidePanel.isOpen())
                    {
                        SlidePanel.closePane();
                    }
                    else
                    {
                        SlidePanel.openPane();
                    }
                }
            });

            // Shown before the request is queued; the success and error callbacks both dismiss it.
            progress = MyProgressDialog.show(getActivity(), null, null, true, false, null);
            loadProvince();
        }

        return myFragmentView;
    }



    private void loadProvince()
    {
        // Plain GET with no body to the URL from the province_url string resource. Volley delivers
        // callbacks on the main thread, so the views can be touched directly.
        JsonObjectRequest request_json = new JsonObjectRequest(com.android.volley.Request.Method.GET,getString(R.string.province_url), null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                Log.d(C.TAG, response.toString());
                try
                {
                    // Dismissed before parsing, so the dialog also closes when parsing throws.
                    progress.dismiss();
                    // Expected shape is {"result":{"data":{"provinces":[{"id":…,"title":…},…]}}}.
                    // A missing key throws JSONException, which is only printed, and items added
                    // before it stay in the list.
                    JSONArray data_array = response.getJSONObject("result").getJSONObject("data").getJSONArray("provinces");
                    for (int i=0;i<data_array.length();i++)
                    {
                        JSONObject jsonObject = data_array.getJSONObject(i);

                        Province item = new Province();
                        item.setID(jsonObject.getString("id"));
                        item.setTitle(jsonObject.getString("title"));
                        province_list.add(item);
                    }
                    // The adapter receives the same list instance that the Done handler scans with
                    // isSelected().
                    Province_Adapter adapter = new Province_Adapter(getActivity(), province_list);
                    lvProvince.setAdapter(adapter);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Errors are logged and the dialog is closed; the list stays empty and no retry is
                // made.
                VolleyLog.d(C.TAG, "Error: " + error.getMessage());
                progress.dismiss();
            }
        });

        // Hands the request to the app-wide queue held by AppController, which dispatches it.
        AppController.getInstance().addToRequestQueue(request_json, "");
    }

}
