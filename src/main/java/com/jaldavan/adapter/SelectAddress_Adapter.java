/*
 * Presents saved addresses as a single-choice list, reusing the province row layout with a title
 * and a checkbox icon. Tapping a row marks only that Address as selected, clears the rest, then
 * rebinds all rows so each checkbox is redrawn from the Address flags. The address list is static,
 * so every instance reads the one given to the latest constructor.
 */
package com.jaldavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldavan.R;
import com.jaldavan.entity.Address;

import java.util.ArrayList;

public class SelectAddress_Adapter extends RecyclerView.Adapter<SelectAddress_Adapter.ViewHolder> {

    private Context context;
    private LayoutInflater layoutinflater;
    private static ArrayList<Address> alAddress;

    public SelectAddress_Adapter(Context context, ArrayList<Address> alAddress) {
        this.context = context;
        this.alAddress = alAddress;
    }

    /**
     * An inner class, so the click handler can call notifyDataSetChanged on its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public ImageView ivSelected;

        public ViewHolder(View v) {
            super(v);

            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            ivSelected = (ImageView) v.findViewById(R.id.ivSelected);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: with addresses A, B and C, B selected, a tap on C gives false,
                    // false, true. A tap while the holder has no position (NO_POSITION) clears
                    // every selection.
                    for (int i = 0; i < alAddress.size(); i++) {
                        Address address = alAddress.get(i);

                        if (i == getAdapterPosition()) {
                            address.setSelected(true);
                        } else {
                            address.setSelected(false);
                        }
                    }

                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public SelectAddress_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_address_area_provinceitem, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Address address = alAddress.get(position);

        holder.tvTitle.setText(address.getAddress());

        // Both branches set an icon so a recycled row does not keep a stale checkbox.
        if (address.isSelected())
            holder.ivSelected.setImageResource(R.drawable.checkbox_filled);
        else
            holder.ivSelected.setImageResource(R.drawable.checkbox_unfilled);

        holder.itemView.setTag(address);
    }

    @Override
    public int getItemCount() {
        return alAddress.size();
    }
}
