/*
 * Shows provinces as a single-choice list with a checkbox icon on each row. A tap walks the whole
 * list, marking only the tapped position as selected and clearing all others, then rebinds every
 * row. onBindViewHolder redraws each checkbox as filled or unfilled from that Province's selected
 * flag. The list is a static field shared across instances.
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
import com.jaldavan.entity.Province;

import java.util.ArrayList;

public class Province_Adapter extends RecyclerView.Adapter<Province_Adapter.ViewHolder> {

    private Context context;
    private LayoutInflater layoutinflater;
    private static ArrayList<Province> alProvince;

    public Province_Adapter(Context context, ArrayList<Province> alProvince) {
        this.context = context;
        this.alProvince = alProvince;
    }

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
                    // Example: with three provinces and a tap on position 1, the flags become
                    // false, true, false. If getAdapterPosition returns NO_POSITION (-1), no index
                    // matches, so every province ends up deselected.
                    for (int i = 0; i < alProvince.size(); i++) {
                        Province province = alProvince.get(i);

                        if (i == getAdapterPosition()) {
                            province.setSelected(true);
                        } else {
                            province.setSelected(false);
                        }
                    }

                    // A full rebind is needed because two rows change at once: the old selection's
                    // icon must clear while the new one fills.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public Province_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_address_area_provinceitem, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Province province = alProvince.get(position);

        holder.tvTitle.setText(province.getTitle());

        // The icon is set in both branches so a recycled row never keeps the previous row's
        // checkbox state.
        if (province.isSelected())
            holder.ivSelected.setImageResource(R.drawable.checkbox_filled);
        else
            holder.ivSelected.setImageResource(R.drawable.checkbox_unfilled);

        holder.itemView.setTag(province);
    }

    @Override
    public int getItemCount() {
        return alProvince.size();
    }
}
