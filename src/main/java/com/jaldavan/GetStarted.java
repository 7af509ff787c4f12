/*
 * Welcome screen with an image slider of three bundled backgrounds and buttons that open login,
 * sign-up, or the main screen without signing in. It sets up the slider's image loader before
 * inflating the layout and then fills the slider from a list of drawable resource IDs. A screen
 * view is sent to analytics each time the screen resumes.
 */
package com.jaldavan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldavan.adapter.DrawableSliderAdapter;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.C;
import com.jaldavan.utility.PicassoImageLoadingService;

import java.util.ArrayList;

import ss.com.bannerslider.Slider;

public class GetStarted extends AppCompatActivity {

    Button btnLogin, btnSignUp, btnSkip;
    Slider bannerSlider;
    /**
     * Drawable resource IDs in the order the slider shows them; filled once in onCreate.
     */
    private ArrayList<Integer> banners = new ArrayList<>();
    Tracker mTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so the loader is already in place when the layout's Slider
        // is created and given its adapter.
        Slider.init(new PicassoImageLoadingService(this));

        // Obtain the shared Tracker instance.
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();
        setContentView(R.layout.getstarted);

        C.storeNotFirstLogin(this);

        bannerSlider = (Slider)findViewById(R.id.slider);

        btnLogin = (Button)findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // None of the three buttons calls finish(), so this screen stays on the back stack
                // under whatever it opens.
                startActivity(new Intent(GetStarted.this, Login.class));
            }
        });

        btnSignUp = (Button)findViewById(R.id.btnSignUp);
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GetStarted.this, SignUp.class));
            }
        });

        btnSkip = (Button)findViewById(R.id.btnSkip);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GetStarted.this, MasterActivity.class));
            }
        });


        banners.add(R.drawable.getstarted_bg1);
        banners.add(R.drawable.getstarted_bg2);
        banners.add(R.drawable.getstarted_bg3);

        bannerSlider.setAdapter(new DrawableSliderAdapter(banners));


    }


    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Get Started");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
