/*
 * Shows each Company with its logo, main photo, title, phone and minimum charge. Picasso loads
 * both images from the company image base URL. Tapping a row starts the Company activity with the
 * company's ID under "CompanyID".
 */
package com.jaldavan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldavan.R;
import com.jaldavan.entity.Company;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Companies_Adapter extends RecyclerView.Adapter<Companies_Adapter.ViewHolder> {

    private LayoutInflater layoutinflater;
    private ArrayList<Company> alCompanies;
    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivLogo;
        public ImageView ivMainPhoto;
        TextView tvTitle;
        TextView tvMin;
        TextView tvPhone;

        public ViewHolder(View itemView) {
            super(itemView);
            ivLogo = (ImageView) itemView.findViewById(R.id.ivPhoto);
            ivMainPhoto = (ImageView) itemView.findViewById(R.id.ivMainPhoto);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvMin = (TextView) itemView.findViewById(R.id.tvCharge);
            tvPhone = (TextView) itemView.findViewById(R.id.tvPhone);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the context passed to the constructor, so that context must be able to
                    // start activities.
                    Intent i = new Intent(context, com.jaldavan.Company.class);
                    i.putExtra("CompanyID",alCompanies.get(getAdapterPosition()).getID());
                    context.startActivity(i);
                }
            });
        }

    }

    public Companies_Adapter(Context context, ArrayList<Company> alCompanies) {
        this.context = context;
        this.alCompanies = alCompanies;
    }

    @Override
    public Companies_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.companiesitem, parent, false);
        Companies_Adapter.ViewHolder vh = new Companies_Adapter.ViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(final Companies_Adapter.ViewHolder holder, int position) {
        Company uCompany = alCompanies.get(position);

        // Each image URL is the base, then "/", then the file name, e.g. base + "/" + "a.png".
        Picasso.with(context)
                .load(context.getString(R.string.companyimages_url) + "/" + uCompany.getLogo())
                .into(holder.ivLogo);

        Picasso.with(context)
                .load(context.getString(R.string.companyimages_url) + "/" + uCompany.getMainPhoto())
                .into(holder.ivMainPhoto);

        holder.tvTitle.setText(uCompany.getTitle());
        holder.tvPhone.setText(uCompany.getPhone());
        // The label is the min string resource, then the charge value, then the literal " KD".
        holder.tvMin.setText(context.getString(R.string.min) + uCompany.getMinimumCharges() + " KD");
        // The tag holds the bound Company, so code holding the row view can get its entry back.
        holder.itemView.setTag(uCompany);
    }

    @Override
    public int getItemCount() {
        return alCompanies.size();
    }

}
