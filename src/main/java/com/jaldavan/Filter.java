/*
 * Lets the user pick one filter and hands it back to the calling activity as a result intent with
 * "FilterType" and "FilterText" extras. Tapping the province row starts a two-step chain,
 * SelectProvince (request 1) and then SelectArea (request 2), and the chosen area ID is returned
 * as type "Area". The category row opens SelectCategory (request 3) and returns its ID as type
 * "Category". The Done button returns the current gender as type "Gender". The radio group keeps
 * strGender in step with the checked button, and returning any result ends this activity with
 * finish().
 */
package com.jaldavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldavan.utility.AppController;

public class Filter extends Activity {

    RadioGroup rgGender;
    ImageButton btnBack;
    Button btnDone;
    /**
     * Defaults to the male choice, so Done returns "male" even if the user never touches the radio
     * group.
     */
    String strGender = "male";
    RelativeLayout rlProvince, rlCategory;
    Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the shared Tracker instance.
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();
        setContentView(R.layout.filter);

        rlProvince = (RelativeLayout) findViewById(R.id.rlProvince);
        rlProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 is matched in onActivityResult, which chains on to the area
                // picker instead of returning at once.
                startActivityForResult(new Intent(Filter.this,SelectProvince.class),1);
            }
        });

        rlCategory = (RelativeLayout) findViewById(R.id.rlCategory);
        rlCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Filter.this, SelectCategory.class),3);
            }
        });



        btnDone = (Button) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                // Only the gender is returned here, because a province/area or category choice
                // would already have ended the activity through onActivityResult.
                returnIntent.putExtra("FilterType","Gender");
                returnIntent.putExtra("FilterText", strGender);
                setResult(RESULT_OK, returnIntent);
                finish();

            }
        });

        btnBack = (ImageButton)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        rgGender = (RadioGroup)findViewById(R.id.rgGender);
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two known buttons change the value; any other id, such as -1 when the
                // group is cleared, keeps the previous choice.
                if(checkedId == R.id.rbMale) {
                    strGender = "male";
                } else if(checkedId == R.id.rbFemale) {
                    strGender = "female";
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // In every case, a result other than RESULT_OK (for example the user backing out of a
        // picker) does nothing, so Filter stays open and returns nothing.
        switch(requestCode)
        {
            case 1 :

                if(resultCode == RESULT_OK)
                {
                    Intent selectArea = new Intent(this, SelectArea.class);
                    selectArea.putExtra("ProvinceID", data.getStringExtra("SelectedProvinceID"));
                    startActivityForResult(selectArea,2);
                }
                break;

            case 2 :

                // Reached only after the province step above has finished; the caller gets the
                // area ID, not the province ID.
                if(resultCode == RESULT_OK)
                {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("FilterType","Area");
                    returnIntent.putExtra("FilterText", data.getStringExtra("SelectedAreaID"));
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
                break;

            case 3 :

                if(resultCode == RESULT_OK)
                {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("FilterType","Category");
                    returnIntent.putExtra("FilterText", data.getStringExtra("SelectedCategoryID"));
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the activity comes back to the foreground, so a "Filter" screen view is
        // sent each time, not once per launch.
        mTracker.setScreenName("Filter");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
