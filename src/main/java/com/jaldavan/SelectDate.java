/*
 * Lets the user pick a date at least three days after today, then either returns it to the caller
 * or passes it on to the time screen. On Continue the picked date is formatted as year-month-day
 * and the login decides the path: a null login does nothing, a login with an empty ID returns the
 * date with RESULT_OK, and any other login starts SelectTimeActivity with the date and the
 * incoming order extra.
 */
package com.jaldavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldavan.entity.User;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.C;

import java.util.Calendar;

public class SelectDate extends Activity {
    DatePicker dpDate;
    Button btnContinue;

    String strDate;
    Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController application = (AppController) getApplication();
        // The tracker from the application is kept for the screen-view report in onResume.
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.datepiker);
        dpDate = (DatePicker)findViewById(R.id.picker);



        // Three days are added to the current moment, so today and the next two days cannot be
        // picked; opened on the 10th, the first allowed day is the 13th.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 3);
        dpDate.setMinDate(cal.getTimeInMillis());

        btnContinue  = (Button) findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // getMonth() is zero-based, hence the + 1. No part is padded, so day 7 of January
                // gives "<year>-1-7".
                String strDate = dpDate.getYear()+"-"+(dpDate.getMonth() + 1) +"-"+dpDate.getDayOfMonth();

                //check if the user login
                User userLogin = C.getUserLogin(SelectDate.this);

                // A null login ends the click with no result, no navigation and no message.
                if (userLogin == null) {
                    return;
                } else if (userLogin.getID().equals("")) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("date", strDate);

                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                    return;
                }

                Intent intent= new Intent(SelectDate.this,SelectTimeActivity.class);
                // The order extra is passed on as received and is not read here;
                // SelectTimeActivity casts it to Order.
                intent.putExtra("order",getIntent().getSerializableExtra("order"));
                intent.putExtra("date",strDate);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();

        mTracker.setScreenName("Select Date");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
