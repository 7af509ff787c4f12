/*
 * Shows the logged-in user's favourite shops in a RecyclerView and lets an entry be removed. The
 * list, view, progress dialog, user, host activity and fragment instance live in static fields, so
 * the static loadFavShops and Refresh can rebuild the list without an instance reference.
 * onCreateView must run first because it stores act and fav, clears the list, sets up lvFavorites
 * and starts the first load. loadFavShops parses result.data.shops into Favorite items and
 * installs a new Favorite_Adapter, passing this fragment and the user ID to it. FavUnFavCompany
 * posts a removal and, on success, drops the entry at the given position and installs a fresh
 * adapter.
 */
package com.jaldavan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.jaldavan.R;
import com.jaldavan.adapter.Favorite_Adapter;
import com.jaldavan.entity.Favorite;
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

public class Favorites extends Fragment 
{
	View myFragmentView;
	
	ImageButton btnBack;
	
	/**
	 * Set in onCreateView; loadFavShops hands fav to each new adapter and uses act for strings and
	 * dialogs.
	 */
	static Favorites fav;
	static Activity act;
	
	static MyProgressDialog progress;

	/**
	 * One list shared by all instances; it is cleared on first view creation and again at the
	 * start of each successful parse.
	 */
	static ArrayList<Favorite> favorites = new  ArrayList<Favorite>();
	static RecyclerView lvFavorites;

	static User user_item = new User();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Setup runs once per instance; the cached view is returned on later calls.
		if (myFragmentView == null) 
		{
			act = getActivity();
			fav=this;
			
			favorites.clear();
			
			myFragmentView = inflater.inflate(R.layout.favorite, container, false);

			lvFavorites = (RecyclerView) myFragmentView.findViewById(R.id.lvFavorite);
			lvFavorites.setLayoutManager(new LinearLayoutManager(getActivity()));
			lvFavorites.setItemAnimator(new DefaultItemAnimator());
			lvFavorites.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
			
			btnBack = (ImageButton) myFragmentView.findViewById(R.id.btnBack);
			btnBack.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					getActivity().onBackPressed();
				}
			});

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
			
			user_item = C.getUserLogin(getActivity());
			// Only a user with a non-empty ID triggers a load; otherwise the list stays empty and
			// no progress dialog appears.
			if (user_item != null && !user_item.getID().equals("")) 
			{
				progress = MyProgressDialog.show(getActivity(), null, null, true, false, null);
				loadFavShops(user_item.getID());
			}
		}
		return myFragmentView;
	}
	
	/**
	 * GETs the favourite shops for UserId, appended directly to favoriteshop_url. On a
	 * JSONException the dialog is already closed, and the adapter is left unchanged.
	 */
	private static void loadFavShops(String UserId) 
	{
		StringRequest strReq = new StringRequest(Method.GET, act.getString(R.string.favoriteshop_url) + UserId,
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) 
				{
					Log.d("Dyaftcom", response.toString());

					try 
					{
						progress.dismiss();
					
			        	JSONObject shops_json_list = new JSONObject(response);
			        	
			        	JSONObject totalresult = shops_json_list.getJSONObject("result");
			        	
			        	JSONObject allresult_data = totalresult.getJSONObject("data");

			        	JSONArray arrshops = allresult_data.getJSONArray("shops");
			        	
			        	// a reload replaces the list instead of appending to it
			        	favorites.clear();
			        	for(int i=0;i< arrshops.length();i++)
			        	{
			        		JSONObject json = arrshops.getJSONObject(i);
			        		
			        		Favorite f = new Favorite();
			        		f.setID(json.getString("id"));
			        		f.setPhone(json.getString("phone"));
			        		f.setTitle(json.getString("titleAr"));
			        		f.setLogo(json.getString("logo"));
			        		f.setMainPhoto(json.getString("main_photo"));
			        		f.setMinimum_Charges(json.getString("minimum_charges"));
			        		// Every shop from this endpoint is already a favourite, so each is
			        		// marked faved "true" with favourite type 2.
			        		f.setFaved("true");
			        		f.setFavoriteType(2);
			        		favorites.add(f);
			        	}
			        	// A new adapter is built on every load instead of notifying the existing
			        	// one.
			        	Favorite_Adapter adp = new Favorite_Adapter(fav, act, favorites,UserId);
			        	lvFavorites.setAdapter(adp);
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
					progress.dismiss();
					VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());
			}
		});
		// Volley caching is disabled, so each load hits the server rather than reusing an earlier
		// response.
		strReq.setShouldCache(false);
		AppController.getInstance().addToRequestQueue(strReq, "Favorite_Service");
	}

	/**
	 * POSTs user_id and shop_id to unfavcomapny_url. position is the index into favorites at the
	 * time of the call and is used only after the server reports success.
	 */
	public void FavUnFavCompany(final String user_id,final String company_id,final int position) 
	{
		progress = MyProgressDialog.show(getActivity(), null, null, true, false, null);
		StringRequest strReq = new StringRequest(Method.POST, getString(R.string.unfavcomapny_url),
				new Response.Listener<String>() 
				{
			@Override
			public void onResponse(String response) 
			{
				try 
				{
					progress.dismiss();

					JSONObject companyfavjson = new JSONObject(response);
					JSONObject totalresult = companyfavjson.getJSONObject("result");
					String Status = totalresult.getString("success");

					// Only a "1" status removes the entry; any other value closes the dialog and
					// leaves the list as it was.
					if (Status.equals("1")) 
					{
						// Removing position 2 from five items leaves four, and rebuilding the
						// adapter renumbers the rows below it.
						favorites.remove(position);
						Favorite_Adapter adp = new Favorite_Adapter(Favorites.this, getActivity(), favorites,user_id);
        		lvFavorites.setAdapter(adp);
					}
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
				progress.dismiss();
				// Each listed VolleyError subtype maps to its own toast; an error of any other
				// type only closes the dialog.
				if (error instanceof NetworkError) 
				{
					Utility.showToast(getActivity(),"Cannot connect to Internet...Please check your connection!");
				} 
				else if (error instanceof ServerError) 
				{
					Utility.showToast(getActivity(),"The server could not be found. Please try again after some time!!");
				} 
				else if (error instanceof AuthFailureError) 
				{
					Utility.showToast(getActivity(), "AuthFailureError");
				} 
				else if (error instanceof ParseError)
				{
					Utility.showToast(getActivity(),"Parsing error! Please try again after some time!!");
				} 
				else if (error instanceof TimeoutError) 
				{
					Utility.showToast(getActivity(), "Connection TimeOut! Please check your internet connection.");
				}
			}
	
		}) 
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError 
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", user_id);
				params.put("shop_id", company_id);
				return params;
			}
	
		};
		strReq.setRetryPolicy(VolleyUtil.getNotRetryPolicy());
		strReq.setShouldCache(false);
		AppController.getInstance().addToRequestQueue(strReq, "Delete");
	
	}

	/**
	 * Reloads the list for the currently stored login, using the activity saved by the last
	 * onCreateView.
	 */
	public static void Refresh()
	{
		user_item = C.getUserLogin(act);
		if (user_item != null && !user_item.getID().equals("")) 
		{
			progress = MyProgressDialog.show(act, null, null, true, false, null);
			loadFavShops(user_item.getID());
		}
	}
	
}
