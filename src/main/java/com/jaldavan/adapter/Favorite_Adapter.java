/*
 * Lists favorites of two kinds, told apart by getFavoriteType: 1 is shown as a service and 2 as a
 * company. The row image comes from the services or the company image base URL according to the
 * type. A tap opens the Service or the Company activity with the ID under "CompanyID". The delete
 * icon acts only on type-2 entries, calling Favorites.FavUnFavCompany with the user ID, the item
 * ID and the row position. The list, context, fragment and user ID are static so the static
 * ViewHolder can use them.
 */
package com.jaldavan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldavan.Company;
import com.jaldavan.R;
import com.jaldavan.Service;
import com.jaldavan.entity.Favorite;
import com.jaldavan.fragment.Favorites;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Favorite_Adapter extends RecyclerView.Adapter<Favorite_Adapter.ViewHolder> {

    private LayoutInflater layoutinflater;
    /**
     * Static, so each new adapter replaces these values for every existing ViewHolder; the
     * constructor must run before any row is clicked.
     */
    private static ArrayList<Favorite> alFavorites;
    private static Context context;
    static Favorites fragment;
    private static String strUserID;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivPhoto;
        public TextView tvTitle;
        RelativeLayout rlFavorite;
        public ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.ivPhoto);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            rlFavorite = itemView.findViewById(R.id.rlFavorite);
            ivDelete = itemView.findViewById(R.id.ivDelete);

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A delete tap on a type-1 entry, or on any type other than 2, does nothing.
                    if(alFavorites.get(getAdapterPosition()).getFavoriteType()==2){
                        fragment.FavUnFavCompany(strUserID, alFavorites.get(getAdapterPosition()).getID(), getAdapterPosition());
                    }
                }
            });

            rlFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both kinds pass their ID under "CompanyID"; a tap on any type other than 1
                    // or 2 opens nothing.
                    if (alFavorites.get(getAdapterPosition()).getFavoriteType() == 1) {
                        Intent i = new Intent(context, Service.class);
                        i.putExtra("CompanyID", alFavorites.get(getAdapterPosition()).getID());
                        context.startActivity(i);
                    } else if (alFavorites.get(getAdapterPosition()).getFavoriteType() == 2) {
                        Intent i = new Intent(context, Company.class);
                        i.putExtra("CompanyID",alFavorites.get(getAdapterPosition()).getID());
                        context.startActivity(i);
                    }
                }
            });
        }

    }

    public Favorite_Adapter(Favorites fragment, Context context, ArrayList<Favorite> alFavorites, String strUserID) {
        this.context = context;
        this.alFavorites = alFavorites;
        this.fragment = fragment;
        this.strUserID = strUserID;
    }

    @Override
    public Favorite_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.favoriteitem, parent, false);
        Favorite_Adapter.ViewHolder vh = new Favorite_Adapter.ViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(final Favorite_Adapter.ViewHolder holder, int position) {
        final Favorite favorite = alFavorites.get(position);
        // Every type other than 1 takes the company branch here, while the click handlers check
        // for 2 explicitly.
        if (favorite.getFavoriteType() == 1) /* Service */ {
            Picasso.with(context)
                    .load(context.getString(R.string.servicesimages_url) + "/" + favorite.getLogo())
                    .into(holder.ivPhoto);
        } else /* Company */ {
            Picasso.with(context)
                    .load(context.getString(R.string.companyimages_url) + "/" + favorite.getLogo())
                    .into(holder.ivPhoto);
        }
        // The tag holds the bound Favorite, so code holding the row view can get its entry back.
        holder.tvTitle.setText(favorite.getTitle());
        holder.itemView.setTag(favorite);
    }

    @Override
    public int getItemCount() {
        return alFavorites.size();
    }

}
