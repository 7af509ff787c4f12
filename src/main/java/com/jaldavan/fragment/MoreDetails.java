/*
 * Shows an HTML string, passed in the "Details" argument, inside a WebView, with back and
 * side-menu buttons like the other screens. The view is built and cached on the first
 * onCreateView, so the argument is read and the HTML loaded only once per fragment.
 */
package com.jaldavan.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.jaldavan.R;
import com.jaldavan.utility.MyProgressDialog;

import io.github.hanihashemi.slidingpanelayoutlib.SlidingPaneLayout;

public class MoreDetails extends Fragment {
    View myFragmentView;
    ImageButton btnBack;
    WebView wvDetail;
    MyProgressDialog progress;
    String strDetail;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        if(myFragmentView==null) {
            myFragmentView = inflater.inflate(R.layout.moredetail, container, false);
            Bundle bundle = getArguments();
            // The caller must supply arguments. Without them bundle is null and this call throws.
            strDetail = bundle.getString("Details");
            wvDetail = (WebView) myFragmentView.findViewById(R.id.wvDetail);

            wvDetail.getSettings().setJavaScriptEnabled(true);
            wvDetail.getSettings().setBuiltInZoomControls(true);
            // Pinch zoom still works, but the on-screen zoom buttons are hidden.
            wvDetail.getSettings().setDisplayZoomControls(false);
            wvDetail.getSettings().setDefaultTextEncodingName("utf-8");
            wvDetail.getSettings().setAllowFileAccess(true);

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

            btnBack = (ImageButton) myFragmentView.findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });

            wvDetail.setWebChromeClient(new WebChromeClient());
            // Transparent, so the layout's own background shows behind the page.
            wvDetail.setBackgroundColor(Color.TRANSPARENT);

            // With a null base URL, WebView uses about:blank as the base, so relative links in the
            // HTML have no real base to resolve against.
            wvDetail.loadDataWithBaseURL(null, strDetail, "text/html", "UTF-8", null);
        }
        return myFragmentView;
    }
}
