/*
 * Shows the image at the URL passed in the "image" intent extra in a zoomable view, with Picasso
 * loading it in the background.
 */
package com.jaldavan;

import android.app.Activity;
import android.os.Bundle;

import com.jsibbold.zoomage.ZoomageView;
import com.squareup.picasso.Picasso;

public class ViewImage extends Activity {
    ZoomageView ivImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.imageview);

        ivImageView=(ZoomageView)findViewById(R.id.ivImage);
        String path=getIntent().getStringExtra("image");
        Picasso.with(this).load(path).into(ivImageView);
    }
}
