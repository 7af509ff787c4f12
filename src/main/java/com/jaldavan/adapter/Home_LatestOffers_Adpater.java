/*
 * Binds the latest offers to an AdapterView, each row showing an offer title in a font loaded from
 * the app assets and an offer photo loaded by Picasso. getView inflates a row only when none is
 * recycled and keeps its views in a ViewHolder set as the row's tag. It then fills the title and
 * photo from the Offer at that index.
 */
package com.jaldavan.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavan.R;
import com.jaldavan.entity.Offer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Home_LatestOffers_Adpater extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutinflater;
    private ArrayList<Offer> alLatestOffers;

    public Home_LatestOffers_Adpater(Context context, ArrayList<Offer> alLatestOffers) {
        this.context = context;
        this.layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.alLatestOffers = alLatestOffers;
    }

    @Override
    public int getCount() {
        return alLatestOffers.size();
    }

    @Override
    public Object getItem(int i) {
        // Gives back the position, not the Offer; getView reads the Offer from the list by index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = layoutinflater.inflate(R.layout.home_offersitem, viewGroup, false);

            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            // The typeface is applied only when the row is first inflated. Recycled rows keep it,
            // so the asset font is not loaded again on each reuse.
            holder.tvTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/arabicfont_medium.otf"));
            holder.ivOffer = (ImageView) convertView.findViewById(R.id.ivOffers);

            convertView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }

        // Title and photo are set on every call, for fresh and recycled rows alike, so a reused
        // row never keeps showing the previous offer.
        holder.tvTitle.setText(alLatestOffers.get(i).getTitle());

        // The photo URL is the offersimages_url string plus "/" plus the offer's photo name.
        Picasso.with(context)
                .load(context.getString(R.string.offersimages_url) + "/" +
                        alLatestOffers.get(i).getPhoto())
                .into(holder.ivOffer);

        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle;
        ImageView ivOffer;
    }
}
