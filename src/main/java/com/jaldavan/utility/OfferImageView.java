/*
 * Lets the parent measure the width as usual, then copies that width to the height.
 */
package com.jaldavan.utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Square image for the offers grid: its height follows its width.
 */
public class OfferImageView extends AppCompatImageView {

    public OfferImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Has to follow super.onMeasure, which sets getMeasuredWidth; a measured width of 240
        // gives a 240 by 240 view.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
