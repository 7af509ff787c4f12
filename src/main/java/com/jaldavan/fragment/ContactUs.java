/*
 * Contact screen that fetches the app's contact settings once and lets the user reach the admin by
 * email, phone call or social link. On the first onCreateView the layout is inflated, every button
 * gets its listener, a progress dialog is shown and loadSetting queues a Volley GET. The response
 * fills setting_item, and each click handler reads it only when tapped. An empty value opens an
 * information dialog instead of acting. A phone tap goes through a confirmation dialog, then
 * requestCallPhonePermission, which either asks for CALL_PHONE or places the call directly.
 */
package com.jaldavan.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldavan.InternalBrowser;
import com.jaldavan.R;
import com.jaldavan.entity.Setting;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.Utility;

import io.github.hanihashemi.slidingpanelayoutlib.SlidingPaneLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUs extends Fragment 
{
	/**
	 * Cached root view; with the null check in onCreateView, inflation, listener wiring and the
	 * settings request happen once per fragment instance, and later calls return this same view.
	 */
	View myFragmentView;
	ImageButton btnEmail, btnPhone, btnBack;
	Button btnInstagram, btnFacbook, btnTwitter;

	MyProgressDialog progress;

    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

	/**
	 * Shared between loadSetting, which writes it when the response arrives, and the click
	 * handlers, which read it at tap time.
	 */
	Setting setting_item = new Setting();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		if (myFragmentView == null) 
		{
			myFragmentView = inflater.inflate(R.layout.contactus, container, false);
			
			btnBack = (ImageButton) myFragmentView.findViewById(R.id.btnBack);
			btnBack.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					getActivity().onBackPressed();
				}
			});
			
			btnEmail = (ImageButton) myFragmentView.findViewById(R.id.btnEmail);
			btnEmail.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					try
					{	
						// An empty string means no address is configured, so a dismiss-only dialog
						// is shown instead of opening a mail client.
						if(!setting_item.getEmail().equals(""))
						{
							Utility.sendMail(getActivity(), setting_item.getEmail(), "", "");
						}
						else
						{
							new SweetAlertDialog(getActivity()) .setContentText(getString(R.string.no_email))
							.setConfirmText(getString(R.string.ok))
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() 
							{
								@Override
								public void onClick(SweetAlertDialog sDialog) 
								{
									sDialog.dismissWithAnimation();
								}
							}).show();
						}
					}
					catch(ActivityNotFoundException ex)
					{
						
					}
				}
			});
			
			btnPhone = (ImageButton) myFragmentView.findViewById(R.id.btnPhone);
			btnPhone.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Only the dialog's confirm button goes on to the permission check and call;
					// cancel just closes the dialog.
					if(!setting_item.getMobile().equals(""))
					{
						new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
		                .setTitleText(getString(R.string.phonecall_msg))
		                .setCancelText(getString(R.string.cancel))
		                .setConfirmText(getString(R.string.yes))
		                .showCancelButton(true)
		                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() 
		                {
		                    @Override
		                    public void onClick(SweetAlertDialog sDialog) 
		                    {
		                        sDialog.cancel();
		                    }
		                })
		                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() 
		                {
		                    @Override
		                    public void onClick(SweetAlertDialog sDialog) 
		                    {
		                    	// If CALL_PHONE is not yet granted, this tap only triggers the
		                    	// system permission request and places no call.
		                    	requestCallPhonePermission();
		                    	sDialog.cancel();
		                    	
		                    }
		                })
		                .show();
						
						
					}
					else
					{
						new SweetAlertDialog(getActivity()) .setContentText(getString(R.string.no_phone))
						.setConfirmText(getString(R.string.ok))
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() 
						{
							@Override
							public void onClick(SweetAlertDialog sDialog) 
							{
								sDialog.dismissWithAnimation();
							}
						}).show();
					}
				}
			});
			
			btnInstagram = (Button) myFragmentView.findViewById(R.id.btnInstagram);
			btnInstagram.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// A non-empty link is opened inside the app's InternalBrowser activity, passed
					// as the "Link" extra; Facebook and Twitter below follow the same pattern.
					if(!setting_item.getInstagram().equals(""))
					{
						Intent iInternalBrowser = new Intent(getActivity(), InternalBrowser.class);
						iInternalBrowser.putExtra("Link", setting_item.getInstagram());
						startActivity(iInternalBrowser);
					}
					else
					{
						new SweetAlertDialog(getActivity()) .setContentText(getString(R.string.no_instagram))
						.setConfirmText(getString(R.string.ok))
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() 
						{
							@Override
							public void onClick(SweetAlertDialog sDialog) 
							{
								sDialog.dismissWithAnimation();
							}
						}).show();
					}
				}
			});
			
			btnFacbook = (Button) myFragmentView.findViewById(R.id.btnFacebook);
			btnFacbook.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(!setting_item.getFacebook().equals(""))
					{
						Intent iInternalBrowser = new Intent(getActivity(), InternalBrowser.class);
						iInternalBrowser.putExtra("Link", setting_item.getFacebook());
						startActivity(iInternalBrowser);
					}
					else
					{
						new SweetAlertDialog(getActivity()) .setContentText(getString(R.string.no_facebook))
						.setConfirmText(getString(R.string.ok))
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() 
						{
							@Override
							public void onClick(SweetAlertDialog sDialog) 
							{
								sDialog.dismissWithAnimation();
							}
						}).show();
					}
				}
			});
			
			btnTwitter = (Button) myFragmentView.findViewById(R.id.btnTwitter);
			btnTwitter.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(!setting_item.getTwitter().equals(""))
					{
						Intent iInternalBrowser = new Intent(getActivity(), InternalBrowser.class);
						iInternalBrowser.putExtra("Link", setting_item.getTwitter());
						startActivity(iInternalBrowser);
					}
					else
					{
						new SweetAlertDialog(getActivity()) .setContentText(getString(R.string.no_twitter))
						.setConfirmText(getString(R.string.ok))
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() 
						{
							@Override
							public void onClick(SweetAlertDialog sDialog) 
							{
								sDialog.dismissWithAnimation();
							}
						}).show();
					}
				}
			});

		// The sliding panel is looked up in the host activity, not in this fragment's view, and
		// the menu button toggles it open or closed.
		final SlidingPaneLayout SlidePanel = (SlidingPaneLayout) getActivity().findViewById(R.id.slidePanel);
		ImageButton btnSideMenu = (ImageButton) myFragmentView.findViewById(R.id.btnSideMenu);
			btnSideMenu.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if (SlidePanel.isOpen()) 
					{
						SlidePanel.closePane();
					} 
					else 
					{
						SlidePanel.openPane();
					} 
				}
			});	
			
			// Shown before the request is queued; both the success and error callbacks dismiss it.
			progress = MyProgressDialog.show(getActivity(), null, null, true, false, null);
			loadSetting();
		}
		return myFragmentView;
	}

	/**
	 * Requests the settings JSON and copies result.data.settings fields adminEmail, mobile,
	 * socialFacebook, socialTwitter and socialInstagram into setting_item. The setters run in that
	 * order, so if "socialFacebook" were missing, email and mobile would already be updated while
	 * the three social fields stay as before.
	 */
	private void loadSetting() 
	{
		JsonObjectRequest jObjReq = new JsonObjectRequest(Method.GET, getString(R.string.setting_url), null,
				new Response.Listener<JSONObject>() 
				{
			@Override
			public void onResponse(JSONObject response) 
			{
				Log.d("Dyaftcom", response.toString());

				try 
				{
					// Dismissed before parsing so the dialog closes even when a JSONException is
					// thrown below.
					progress.dismiss();

					JSONObject setting = response.getJSONObject("result").getJSONObject("data").getJSONObject("settings");
					setting_item.setEmail(setting.getString("adminEmail"));
					setting_item.setMobile(setting.getString("mobile"));
					setting_item.setFacebook(setting.getString("socialFacebook"));
					setting_item.setTwitter(setting.getString("socialTwitter"));
					setting_item.setInstagram(setting.getString("socialInstagram"));
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() 
		{
			@Override
			public void onErrorResponse(VolleyError error) 
			{
				VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());
				progress.dismiss();
			}
		});
			// An empty tag is passed when the request is queued.
			String tag_json_obj = "";
			AppController.getInstance().addToRequestQueue(jObjReq, tag_json_obj);
	}

    /**
     * Places a direct call to the configured mobile number, or asks for CALL_PHONE first. The
     * request goes through the host activity with request code 1, so the result is delivered to
     * that activity's permission callback, not to this method.
     */
    private void requestCallPhonePermission()
    {
        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED) { // Call permission has not been granted
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
        } else { // Permission has already been granted
            String Phone = setting_item.getMobile();
            Intent iCallNow = new Intent(Intent.ACTION_CALL);
            // ACTION_CALL with a tel: URI dials at once without the dialer's confirmation step;
            // for a mobile value of 12345 the data becomes tel:12345.
            iCallNow.setData(Uri.parse("tel:" + Phone));
            startActivity(iCallNow);
        }
    }

}
