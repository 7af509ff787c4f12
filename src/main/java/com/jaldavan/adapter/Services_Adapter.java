/*
 * Lists services with a logo, title, capacity and price, and opens the Service activity for the
 * tapped one. onBindViewHolder loads the logo through Picasso from a base URL string plus the logo
 * name and applies an asset font to the three text views. The click handler, set once per holder,
 * reads the service at the holder's current adapter position when tapped.
 */
package com.jaldavan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldavan.R;
import com.jaldavan.entity.Service;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Services_Adapter extends RecyclerView.Adapter<Services_Adapter.ViewHolder> {

    /**
     * Each holder's click handler reaches the context and list of its own adapter.
     */
    private Context context;
    private ArrayList<Service> alServices;

    public Services_Adapter(Context context, ArrayList<Service> alServices) {
        this.context = context;
        this.alServices = alServices;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivPhoto;
        public TextView tvTitle;
        public TextView tvPrice;
        public TextView tvCapacity;

        public ViewHolder(View v) {
            super(v);

            ivPhoto = (ImageView) v.findViewById(R.id.ivPhoto);
            tvTitle = (TextView) v.findViewById(R.id.tvServiceTitle);
            tvPrice = (TextView) v.findViewById(R.id.tvPrice);
            tvCapacity = (TextView) v.findViewById(R.id.tvCapacity);

            // The constructor's context needs to be an Activity, since startActivity from a
            // non-Activity context without FLAG_ACTIVITY_NEW_TASK throws.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent newIntent = new Intent(context, com.jaldavan.Service.class);
                    // The service travels as a Serializable extra under the key "Service".
                    newIntent.putExtra("Service", alServices.get(getAdapterPosition()));
                    context.startActivity(newIntent);
                }
            });
        }
    }

    @Override
    public Services_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.servicesitem, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Service service = alServices.get(position);

        // Example: a logo name "s.png" loads "<servicesimages_url>/s.png". Picasso replaces any
        // earlier request on the same ImageView, so a recycled row shows the right logo.
        Picasso.with(context)
                .load(context.getString(R.string.servicesimages_url) + "/" + service.getLogo())
                .into(holder.ivPhoto);

        holder.tvTitle.setText(service.getTitle());
        // The typeface is created from the asset on every bind and shared by that row's three text
        // views.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/arabicfont_medium.otf");
        holder.tvTitle.setTypeface(typeface);

        // Capacity and price read "<label> : value"; for example, a price of 5 shows as "<price
        // label> : 5".
        holder.tvCapacity.setText(context.getString(R.string.capacity) + " : " + service.getCapacity());
        holder.tvCapacity.setTypeface(typeface);

        holder.tvPrice.setText(context.getString(R.string.price) + " : " + service.getPrice());
        holder.tvPrice.setTypeface(typeface);

        holder.itemView.setTag(service);
    }

    @Override
    public int getItemCount() {
        return alServices.size();
    }
}
