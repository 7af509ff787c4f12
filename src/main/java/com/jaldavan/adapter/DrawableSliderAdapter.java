package com.jaldavan.adapter;

import java.util.ArrayList;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Slides of a banner slider, one per drawable resource id, in list order.
 */
public class DrawableSliderAdapter extends SliderAdapter {

    private ArrayList<Integer> drawables;

    public DrawableSliderAdapter(ArrayList<Integer> drawables) {
        this.drawables = drawables;
    }

    @Override
    public int getItemCount() {
        return drawables.size();
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder viewHolder) {
        viewHolder.bindImageSlide(drawables.get(position));
    }
}
