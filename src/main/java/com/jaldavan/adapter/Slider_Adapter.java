/*
 * Feeds a ViewPager one page per HomeSlider, each showing the slide's photo with its title and
 * content. instantiateItem builds the page, adds it to the container and returns the page view
 * itself as the key, which isViewFromObject compares against and destroyItem removes.
 */
package com.jaldavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.jaldavan.R;
import com.jaldavan.entity.HomeSlider;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Slider_Adapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<HomeSlider> images;

    public Slider_Adapter(Context context, ArrayList<HomeSlider> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.slider_layout, view, false);
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        TextView tvTitle = (TextView) imageLayout.findViewById(R.id.tvTitle);
        // Title and content share one TextView split by a newline, so "Sale" and "Today only" show
        // as two lines.
        tvTitle.setText(images.get(position).getTitle() + "\n" + images.get(position).getContent());
        // The image URL is the sliderimages_url string resource, then a slash, then the slide's
        // photo name; Picasso loads it into the ImageView.
        Picasso.with(context).load(context.getString(R.string.sliderimages_url) + "/" + images.get(position).getPhoto())
                .into(imageView);
        view.addView(imageLayout, 0);
        return imageLayout;
    }

}
