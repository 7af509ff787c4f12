/*
 * Supplies offer photos to an AdapterView. Each item view is an OfferImageView inflated from
 * offersitem, and Picasso fills it from the offer's photo URL.
 */
package com.jaldavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaldavan.R;
import com.jaldavan.entity.Offer;
import com.jaldavan.utility.OfferImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Offers_Adapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutinflater;
    private ArrayList<Offer> alOffers;

    public Offers_Adapter(Context context, ArrayList<Offer> alOffers) {
        this.context = context;
        this.layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.alOffers = alOffers;
    }

    @Override
    public int getCount() {
        return alOffers.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        OfferImageView offerImageView;

        // Any recycled view is cast straight to OfferImageView, so the offersitem layout's root
        // must be an OfferImageView or the cast throws ClassCastException.
        if (convertView != null) {
            offerImageView = (OfferImageView) convertView;
        } else {
            // Inflating with a null parent means the layout params declared on the root element
            // are not applied.
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.offersitem, null);
            offerImageView = (OfferImageView) convertView;
        }
        // The context comes from the parent ViewGroup here, not from the stored field. The URL is
        // offersimages_url + "/" + the offer's photo name.
        Picasso.with(viewGroup.getContext())
                .load(viewGroup.getContext().getString(R.string.offersimages_url) + "/" +
                        alOffers.get(i).getPhoto())
                .into(offerImageView);

        return offerImageView;
    }

}
