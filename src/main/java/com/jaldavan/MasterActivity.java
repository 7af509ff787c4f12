/*
 * Hosts the main screen: a sliding side menu whose buttons either swap a fragment into
 * fl_Container or start another activity. Login state comes from the stored user (C.getUserLogin).
 * A non-empty ID unlocks order history, favorites and account, and triggers a profile fetch.
 * Static fields (act, user_item, tvUserName, ivProfileImage) let the static loadProfile update the
 * header, so onCreate must have run before it is called. Area and province picks are passed on to
 * AddAddress.
 */
package com.jaldavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldavan.entity.User;
import com.jaldavan.fragment.AddAddress;
import com.jaldavan.fragment.Companies_Fragment;
import com.jaldavan.fragment.ContactUs;
import com.jaldavan.fragment.Favorites;
import com.jaldavan.fragment.Home;
import com.jaldavan.fragment.JoinUs;
import com.jaldavan.fragment.More;
import com.jaldavan.fragment.OrderHistoryFragment;
import com.jaldavan.fragment.Profile;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.C;
import com.jaldavan.utility.SelectAreaInterface;
import com.jaldavan.utility.SelectProvinceInterface;
import com.jaldavan.utility.Utility;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.hanihashemi.slidingpanelayoutlib.SlidingPaneLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class MasterActivity extends AppCompatActivity implements SelectAreaInterface,SelectProvinceInterface{

	/**
	 * These are static so loadProfile can reach them; they hold the views of the most recently
	 * created instance.
	 */
	static CircleImageView ivProfileImage;
	SlidingPaneLayout SlidePanel;
	Button btnCompanies,btnJoinUs,btnHome,btnOffers,btnMore,btnOrderHistory,
	btnMyAccount,btnFavorite,btnContactUs,btnLogout;
	static TextView tvUserName;

	LinearLayout lnProfileImage;
	/**
	 * Decides whether the gated menu items open or show the login alert, and whether the bottom
	 * button offers logout or login.
	 */
	boolean isLogged = false;
	static Activity act;
	static User user_item = new User();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.master);
		act = this;
		user_item = C.getUserLogin(this);
		SlidePanel = (SlidingPaneLayout) findViewById(R.id.slidePanel);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		btnLogout = (Button) findViewById(R.id.btnLogoutLogin);
		btnLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isLogged)
					Utility.ShowLogoutAlert(MasterActivity.this);
				else
					Utility.ShowLoginAlert(MasterActivity.this);
			}
		});
		btnHome = (Button) findViewById(R.id.btnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SlidePanel.closePane();
				// Each item closes the pane first so the new content is visible. replace removes
				// the previous fragment, and no back stack entry is added, so the back key does
				// not return to it.
				getSupportFragmentManager().beginTransaction().replace(R.id.fl_Container,new Home()).commit();
			}
		});
		btnOrderHistory = (Button) findViewById(R.id.btnOrderHistory);
		btnOrderHistory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isLogged) {
					SlidePanel.closePane();
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fl_Container, new OrderHistoryFragment()).commit();
				}else
					Utility.ShowLoginAlert(MasterActivity.this);
			}
		});
		btnMore = (Button) findViewById(R.id.btnMore);
		btnMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SlidePanel.closePane();
				getSupportFragmentManager().beginTransaction().replace(R.id.fl_Container,new More()).commit();
			}
		});
		btnOffers = (Button) findViewById(R.id.btnOffers);
		btnOffers.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SlidePanel.closePane();
				// Offers opens a separate activity instead of replacing the fragment, so the back
				// key returns here.
				startActivity(new Intent(MasterActivity.this,OffersCategories.class));
			}
		});
		btnJoinUs = (Button) findViewById(R.id.btnJoinUs);
		btnJoinUs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SlidePanel.closePane();
				// The tag "JoinUs" lets this fragment be found later with findFragmentByTag.
				getSupportFragmentManager().beginTransaction().replace(R.id.fl_Container,new JoinUs(),"JoinUs").commit();
			}
		});
		btnCompanies = (Button) findViewById(R.id.btnCompanies);
		btnCompanies.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SlidePanel.closePane();
				getSupportFragmentManager().beginTransaction().replace(R.id.fl_Container,new Companies_Fragment()).commit();
			}
		});
		btnFavorite = (Button) findViewById(R.id.btnFavorite);
		btnFavorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isLogged) {
					SlidePanel.closePane();
					getSupportFragmentManager().beginTransaction().replace(R.id.fl_Container,new Favorites()).commit();
				}else
					Utility.ShowLoginAlert(MasterActivity.this);
			}
		});
		btnMyAccount = (Button) findViewById(R.id.btnMyAccount);
		btnMyAccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isLogged) {
					SlidePanel.closePane();
					getSupportFragmentManager().beginTransaction().replace(R.id.fl_Container,new Profile()).commit();
				}else
					Utility.ShowLoginAlert(MasterActivity.this);
			}
		});
		btnContactUs = (Button) findViewById(R.id.btnContactUs);
		btnContactUs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					SlidePanel.closePane();
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fl_Container, new ContactUs()).commit();
			}
		});
		ivProfileImage = (CircleImageView) findViewById(R.id.ivProfileImage);
		lnProfileImage = (LinearLayout) findViewById(R.id.lnUser);
		// An empty ID means no one is signed in, so the logout button is hidden. Otherwise the
		// header shows the name and loadProfile fetches the rest, including the avatar.
		if (user_item!=null) {

			if (user_item.getID().equals("")) {
				btnLogout.setVisibility(View.GONE);
			}else {
				lnProfileImage.setVisibility(View.VISIBLE);
				tvUserName.setText(user_item.getName());
				btnLogout.setText(getString(R.string.logout));
				isLogged = true;
				loadProfile(user_item.getID());
			}
		}
		// Companies is the default content on every create, including recreation after a
		// configuration change.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_Container,new Companies_Fragment()).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The Login activity finishes with RESULT_OK after storing the user when started with a
		// nonzero "masterlogin" extra. Here the stored user is read again. Unlike onCreate, this
		// shows the username rather than the name and does not call loadProfile, so the avatar
		// stays unloaded.
		if (requestCode == 1) {
			if (resultCode==RESULT_OK) {
				user_item = C.getUserLogin(this);
				if (!user_item.getID().equals("")) {
					lnProfileImage.setVisibility(View.VISIBLE);
					tvUserName.setText(user_item.getUserName());
					btnLogout.setText(getString(R.string.logout));
					btnLogout.setVisibility(View.VISIBLE);
					isLogged = true;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void getArea(String areaId, String areaTitle) {
			// Forwards the choice to AddAddress's static setter.
			AddAddress.SetArea(areaId,areaTitle);
	}
	@Override
	public void getProvince(String provinceId, String provinceTitle) {
		AddAddress.SetProvince(provinceId,provinceTitle);
	}
	/**
	 * Sends a GET to profile_url with the ID appended; for ID "42" the request goes to profile_url
	 * followed by "42". On success it overwrites the shared user_item, builds the photo URL as
	 * profileimage_url plus the avatar value, loads it with Picasso into the static image view,
	 * and shows the name. Failures are only logged.
	 */
	public static void loadProfile(String UserId)
	{
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, 
				act.getString(R.string.profile_url)+UserId, null,new Response.Listener<JSONObject>() {

	        @Override
	        public void onResponse(JSONObject response) {
	            Log.d("Dyaftcom", response.toString());
				try {
					JSONObject jsonResult = response.getJSONObject("result");
					JSONObject jsonData = jsonResult.getJSONObject("data");
					user_item.setID(jsonData.getString("id"));
					user_item.setUserName(jsonData.getString("username"));
					user_item.setName(jsonData.getString("name"));
					user_item.setPhone(jsonData.getString("phone"));
					user_item.setEmail(jsonData.getString("email"));
					user_item.setPhoto(act.getString(R.string.profileimage_url)+ jsonData.getString("avatar"));
					Picasso.with(act).load(user_item.getPhoto()).into(ivProfileImage);
					tvUserName.setText(user_item.getName());
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply missing result, data or any read key ends here with a request_failed
					// toast, and user_item may be left partly updated.
					Utility.showToast(act, act.getString(R.string.request_failed));
				}
				
	        }
	    }, new Response.ErrorListener() {
	        @Override
	        public void onErrorResponse(VolleyError error) {
	            VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());
	        }
	    });
		String tag_json_obj = "";
		AppController.getInstance().addToRequestQueue(jsonObjReq,tag_json_obj);
	}
}
