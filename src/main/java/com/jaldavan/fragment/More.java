/*
 * Shows a list of pages fetched from the more URL. On the first view build a progress dialog
 * appears, and loadMore queues a Volley GET on the app's shared request queue. The success
 * callback parses result.data.pages into entity objects, appends them to more_list and binds a new
 * More_Adapter. The error callback only logs and dismisses the dialog. The load happens only when
 * the view is first created, so returning from the back stack reuses the list already shown, with
 * no new fetch.
 */
package com.jaldavan.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jaldavan.adapter.More_Adapter;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.MyProgressDialog;

import io.github.hanihashemi.slidingpanelayoutlib.SlidingPaneLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class More extends Fragment {
    View myFragmentView;
    RecyclerView lvMore;
    /**
     * Filled once per fragment, because loadMore runs only on the first view build.
     */
    ArrayList<com.jaldavan.entity.More> more_list = new ArrayList<com.jaldavan.entity.More>();
    ImageButton btnBack;
    MyProgressDialog progress;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(myFragmentView==null) {
            myFragmentView = inflater.inflate(R.layout.more, container, false);
            lvMore = (RecyclerView) myFragmentView.findViewById(R.id.lvMore);
            lvMore.setLayoutManager(new LinearLayoutManager(getActivity()));
            lvMore.setItemAnimator(new DefaultItemAnimator());
            lvMore.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            btnBack = (ImageButton) myFragmentView.findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
            final SlidingPaneLayout SlidePanel = (SlidingPaneLayout) getActivity().findViewById(R.id.slidePanel);
            ImageButton btnSideMenu = (ImageButton) myFragmentView.findViewById(R.id.btnSideMenu);
            btnSideMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(SlidePanel.isOpen()){
                        SlidePanel.closePane();
                    } else {
                        SlidePanel.openPane();
                    }
                }
            });

            // Dismissed in whichever Volley callback runs: onResponse or onErrorResponse.
            progress = MyProgressDialog.show(getActivity(), null, null, true, false, null);
            loadMore();
        }
        return myFragmentView;
    }

    /**
     * Queues a GET for the page list. The result is handled in the callbacks below, on the main
     * thread.
     */
    private void loadMore() {
        // Tag used to cancel the request
        String tag_json_obj = "";

        // making fresh volley request and getting json
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                getString(R.string.more_url), null,
                new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("StoreApp", response.toString());
                try {
                    // The dialog is dismissed before parsing, so a malformed reply still clears
                    // it. A JSONException is only printed, and no adapter is set.
                    progress.dismiss();
                    JSONObject result = response.getJSONObject("result");
                    JSONObject data = result.getJSONObject("data");

                    JSONArray pages = data.getJSONArray("pages");
                    // Each page needs "id", "active", "alias", "title" and "contents". If one key
                    // is missing, the loop stops partway: earlier pages stay in more_list, but
                    // setAdapter is skipped, so nothing is shown.
                    for(int i=0; i<pages.length(); i++){
                        JSONObject page = pages.getJSONObject(i);
                        com.jaldavan.entity.More more = new com.jaldavan.entity.More();
                        more.setID(page.getString("id"));
                        more.setActive(page.getString("active"));
                        more.setAlias(page.getString("alias"));
                        more.setTitle(page.getString("title"));
                        more.setContent(page.getString("contents"));
                        more_list.add(more);
                    }
                    lvMore.setAdapter(new More_Adapter(More.this, getActivity(), more_list));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request leaves the list empty. The user sees no message once the dialog
                // closes.
                VolleyLog.d("StoreApp", "Error: " + error.getMessage());
                // hide the progress dialog
                progress.dismiss();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }
}
