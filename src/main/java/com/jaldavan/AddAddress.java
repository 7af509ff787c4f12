/*
 * Collects an address on one screen and hands it back to the activity that started it. Province
 * and area are chosen in SelectProvince and SelectArea, which are started with request codes 1 and
 * 2. Their results pass through SetProvince and SetArea into the static address_item and the
 * static labels. Saving checks the required fields and returns a new Address under the extra
 * "address" with RESULT_OK.
 */
package com.jaldavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldavan.entity.Address;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.Utility;

public class AddAddress extends Activity {

	/**
	 * Static, so every instance of this screen shares it and it outlives any one of them. It holds
	 * only the chosen province and area, which the save handler copies from.
	 */
	static Address address_item = new Address();

	/**
	 * Static so the static SetArea and SetProvince can reach them; each onCreate reassigns them to
	 * the newly inflated views.
	 */
	static TextView tvArea;
	static TextView tvAreaHint;
	static TextView tvProvince;
	static TextView tvProvinceHint;
	RelativeLayout rlProvince;
	RelativeLayout rlArea;
	Button btnSave;
	ImageButton btnBack;
	EditText edtAddressName;
	EditText edtBlock;
	EditText edtStreet;
	EditText edtBulding;
	EditText edtFloor;
	EditText edtFlat;
	EditText edtNote;
	MyProgressDialog progress;
	EditText edtGada;
	EditText edtQasema;
	Tracker mTracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Get tracker.
	    mTracker = ((AppController) getApplication()).getDefaultTracker();
		
		setContentView(R.layout.addaddress);
		tvArea = (TextView)findViewById(R.id.tvArea);
		tvAreaHint = (TextView)findViewById(R.id.tvAreaHint);
		tvProvince = (TextView)findViewById(R.id.tvProvince);
		tvProvinceHint = (TextView)findViewById(R.id.tvProvinceHint);
		edtAddressName = (EditText)findViewById(R.id.edtAddressName);
		edtBlock = (EditText)findViewById(R.id.edtBlock);
		edtStreet = (EditText)findViewById(R.id.edtStreet);
		edtGada = (EditText)findViewById(R.id.edtGada);
		edtQasema = (EditText)findViewById(R.id.edtQasema);
		edtBulding = (EditText)findViewById(R.id.edtBuilding);
		edtFloor = (EditText)findViewById(R.id.edtFloor);
		edtFlat = (EditText)findViewById(R.id.edtFlat);
		edtNote = (EditText)findViewById(R.id.edtOtherAddressNote);
		
		rlProvince = (RelativeLayout)findViewById(R.id.rlProvince);
		rlProvince.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(AddAddress.this, SelectProvince.class);
				startActivityForResult(intent, 1);
			}
		});
		
		rlArea = (RelativeLayout)findViewById(R.id.rlArea);
		rlArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Areas depend on the province, so SelectArea opens only once a province ID is
				// stored, and it receives that ID as the "ProvinceID" extra.
				if(address_item.getProvinceID().equals("")) {
                    Utility.ShowAlert(AddAddress.this, getString(R.string.select_province));
				} else {
					final Intent intent = new Intent(AddAddress.this, SelectArea.class);
					intent.putExtra("ProvinceID", address_item.getProvinceID());
					startActivityForResult(intent, 2);
				}
			}
		});
		
		btnSave = (Button)findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// Checks run in this order and stop at the first empty field, so one alert shows
				// at a time; a field holding only spaces counts as filled. Building, floor, flat,
				// qada, qasima and notes may stay empty. Province and area are checked through
				// their labels, which SetProvince and SetArea keep in step with address_item.
				if(edtAddressName.getText().toString().equalsIgnoreCase("")) {
					Utility.ShowAlert(AddAddress.this, getString(R.string.pleaseenter_addressname));
				}else if(tvProvince.getText().toString().equalsIgnoreCase("")) {
					Utility.ShowAlert(AddAddress.this, getString(R.string.pleaseselect_province));
				}else if(tvArea.getText().toString().equalsIgnoreCase("")) {
					Utility.ShowAlert(AddAddress.this, getString(R.string.pleaseselect_area));
				}else if(edtBlock.getText().toString().equalsIgnoreCase("")) {
					Utility.ShowAlert(AddAddress.this, getString(R.string.pleaseenter_block));
				}else if(edtStreet.getText().toString().equalsIgnoreCase("")) {
					Utility.ShowAlert(AddAddress.this, getString(R.string.pleaseenter_street));
				}else {
					// A fresh Address is built rather than returning address_item: province and
					// area come from the stored selection, everything else from the inputs.
					Address address = new Address();
					address.setAddress(edtAddressName.getText().toString());
					address.setProvinceID(address_item.getProvinceID());
					address.setProvinceName(address_item.getProvinceName());
					address.setAreaID(address_item.getAreaID());
					address.setAreaName(address_item.getAreaName());
					address.setBlock(edtBlock.getText().toString());
					address.setStreet(edtStreet.getText().toString());
					address.setQada(edtGada.getText().toString());
					address.setQasima(edtQasema.getText().toString());
					address.setBuilding(edtBulding.getText().toString());
					address.setFloor(edtFloor.getText().toString());
					address.setFlat(edtFlat.getText().toString());
					address.setNotes(edtNote.getText().toString());
					final Intent intent = new Intent();
					intent.putExtra("address", address);
					// Only this path sets a result; leaving through the back button finishes with
					// the default RESULT_CANCELED.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		
		btnBack = (ImageButton)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener()  {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * Records the area picked in SelectArea, shows its name and hides the hint that stands in for
	 * an empty label.
	 */
	@SuppressWarnings("static-access")
	public static void SetArea(String id, String name) {
		address_item.setAreaID(id);
		address_item.setAreaName(name);
		tvArea.setText(name);
		tvAreaHint.setVisibility(Button.INVISIBLE);
	}
	
	/**
	 * When the new province ID differs from the stored one, the area is cleared and its hint shown
	 * again, since an area belongs to one province. Example: province A with area X, then province
	 * B, leaves no area; picking A again keeps X.
	 */
	@SuppressWarnings("static-access")
	public static void SetProvince(String id, String name) {
		
		if(!address_item.getProvinceID().equals(id)) {
			address_item.setAreaID("");
			address_item.setAreaName("");
			tvArea.setText("");
			tvAreaHint.setVisibility(Button.VISIBLE);
		}
		address_item.setProvinceID(id);
		address_item.setProvinceName(name);
		tvProvince.setText(name);
		tvProvinceHint.setVisibility(Button.INVISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);

	  // Any result other than RESULT_OK, such as backing out of a picker, leaves the selection as
	  // it was.
	  switch(requestCode) {
	  case (1) : {
	    if (resultCode == Activity.RESULT_OK) {
	    	String province_id = data.getStringExtra("SelectedProvinceID");
	    	String province_name = data.getStringExtra("SelectedProvinceText");
	    	SetProvince(province_id, province_name);
	    }
	    break;
	  }
	  case (2) : {
	    if (resultCode == Activity.RESULT_OK) {
	    	String area_id = data.getStringExtra("SelectedAreaID");
	    	String area_name = data.getStringExtra("SelectedAreaText");
	    	SetArea(area_id, area_name);
	    }
	    break;
	  }
	  }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including each return from a picker, so one visit can record
		// several screen views.
		mTracker.setScreenName("Add Address");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
}
