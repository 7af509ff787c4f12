package com.jaldavan.adapter;

import java.util.ArrayList;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Slides of a banner slider, one per full image URL, in list order.
 */
public class URLSliderAdapter extends SliderAdapter {

    private ArrayList<String> urls;

    public URLSliderAdapter(ArrayList<String> urls) {
        this.urls = urls;
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder viewHolder) {
        viewHolder.bindImageSlide(urls.get(position));
    }
}
