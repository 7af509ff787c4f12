/*
 * Asks the user whether to sign in or continue as a guest before checkout. Guest goes straight to
 * CheckOut. Sign-in starts Login for a result with request code 1, and only RESULT_OK moves on to
 * CheckOut. In both paths the "order" extra from this activity's intent is forwarded unchanged.
 */
package com.jaldavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldavan.utility.AppController;

public class OrderOptions extends Activity {
    RelativeLayout rlSignin;
    RelativeLayout rlGuestUser;
    ImageButton btnBack;
    Tracker mTracker;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();

        this.setContentView(R.layout.order_option);

        this.rlSignin = (RelativeLayout) findViewById(R.id.rlSignin);
        this.rlGuestUser = (RelativeLayout) findViewById(R.id.rlGuestUser);

        ImageButton btnSideMenu = (ImageButton) findViewById(R.id.btnSideMenu);
        // The side menu button is hidden on this screen.
        btnSideMenu.setVisibility(View.GONE);

        this.btnBack = (ImageButton) findViewById(R.id.btnBack);
        this.btnBack.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.rlSignin = (RelativeLayout) findViewById(R.id.rlSignin);
        this.rlSignin.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent(OrderOptions.this, Login.class);
                // The masterlogin extra with value 1 is passed to Login, which decides what it
                // does with it.
                myIntent.putExtra("masterlogin", 1);
                // Request code 1 must match the case handled in onActivityResult.
                startActivityForResult(myIntent, 1);

            }
        });

        this.rlGuestUser = (RelativeLayout) findViewById(R.id.rlGuestUser);
        this.rlGuestUser.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent(OrderOptions.this, CheckOut.class);
                // The order extra is read from this activity's own intent and forwarded as is.
                myIntent.putExtra("order",getIntent().getSerializableExtra("order"));
                startActivity(myIntent);

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode)
        {
            case 1:
                // A cancelled or failed login leaves the user on this screen to choose again.
                if(resultCode == RESULT_OK)
                {
                    Intent myIntent = new Intent(OrderOptions.this, CheckOut.class);
                    myIntent.putExtra("order",getIntent().getSerializableExtra("order"));
                    // This activity is not finished, so backing out of CheckOut returns here.
                    startActivity(myIntent);
                }

                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mTracker.setScreenName("Order Options");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
