/*
 * Lists the logged-in customer's past orders. The view, the adapter and its backing list are built
 * once. The adapter is given orderArrayList at creation, so each response refills that same list
 * in place and notifies the adapter. A load starts only when C.getUserLogin returns a user with a
 * non-empty ID; otherwise the list stays empty and no dialog is shown. The request URL is the
 * order-history URL with the customer ID appended, queued on the shared Volley queue under the
 * "ORDER_HISTORY" tag.
 */
package com.jaldavan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.jaldavan.R;
import com.jaldavan.adapter.OrderHistoryAdapter;
import com.jaldavan.entity.OrderHistoryVO;
import com.jaldavan.entity.User;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.C;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.Utility;

import io.github.hanihashemi.slidingpanelayoutlib.SlidingPaneLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryFragment extends Fragment {
    private View myFragmentView;
    private MyProgressDialog progress;
    /**
     * Activity captured at first build. loadOrderHistory reads the URL string from it.
     */
    private Activity act;
    private OrderHistoryAdapter orderHistoryAdapter;
    /**
     * The same list object for the fragment's lifetime, because the adapter was built over it.
     * Replacing the field instead of refilling it would leave the adapter showing the old list.
     */
    private List<OrderHistoryVO> orderArrayList = new ArrayList<>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        if(myFragmentView==null) {
            act = getActivity();
            final FragmentActivity context = getActivity();

            myFragmentView = inflater.inflate(R.layout.orderhistory, container, false);

            RecyclerView lvOrder =  myFragmentView.findViewById(R.id.lvOrder);
            lvOrder.setLayoutManager(new LinearLayoutManager(getActivity()));
            orderHistoryAdapter = new OrderHistoryAdapter(context, orderArrayList);
            lvOrder.setAdapter(orderHistoryAdapter);

            ImageButton btnBack = myFragmentView.findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
            final SlidingPaneLayout SlidePanel = getActivity().findViewById(R.id.slidePanel);
            ImageButton btnSideMenu = myFragmentView.findViewById(R.id.btnSideMenu);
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

            User user = C.getUserLogin(getActivity());
            // Skips the request for both a missing user and an empty ID. In that case no progress
            // dialog is opened, so the callbacks below never need to dismiss one.
            if(user!=null && !user.getID().equals("")) {
                progress = MyProgressDialog.show(getActivity(), null, null, true, false, null);
                loadOrderHistory(user.getID());
            }
        }
        return myFragmentView;
    }

    private void loadOrderHistory(String customerID) {
        // The customer ID is appended directly to the URL string, so the resource must end exactly
        // where the ID belongs.
        StringRequest request = new StringRequest(StringRequest.Method.GET, act.getString(R.string.orderhistory_url) + customerID, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // The dialog is dismissed before parsing, so a bad reply still clears it. Any
                    // parser exception ends in the request-failed toast and leaves the previous
                    // rows in place.
                    progress.dismiss();
                    List<OrderHistoryVO> orderHistoryVOArrayList = OrderHistoryVO.parser(s);
                    // Clearing before addAll makes each response replace the rows rather than add
                    // to them. A repeated load therefore never shows duplicates.
                    orderArrayList.clear();
                    orderArrayList.addAll(orderHistoryVOArrayList);
                    orderHistoryAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.showToast(getActivity(), getString(R.string.request_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error is only logged. The list keeps whatever it showed, and the user
                // gets no message.
                progress.dismiss();
                VolleyLog.d("StoreApp", "Error: " + error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(request, "ORDER_HISTORY");
    }
}
