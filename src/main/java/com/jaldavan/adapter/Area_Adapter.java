/*
 * Shows Area titles with a checkbox each. Tapping a row marks that area selected and clears every
 * other one, then rebinds all rows so the filled and unfilled icons follow the isSelected flags;
 * after any tap exactly one area is selected.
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
import com.jaldavan.entity.Area;

import java.util.ArrayList;

public class Area_Adapter extends RecyclerView.Adapter<Area_Adapter.ViewHolder> {

    private LayoutInflater layoutinflater;
    private ArrayList<Area> alArea;
    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;
        public ImageView ivSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            ivSelected = itemView.findViewById(R.id.ivSelected);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks the whole list so any earlier selection is cleared; e.g. with three
                    // areas and a tap on row 1, the flags become false, true, false.
                    for (int i=0; i<alArea.size(); i++) {
                        Area area = alArea.get(i);
                        if (i==getAdapterPosition()) {
                            area.setSelected(true);
                        } else {
                            area.setSelected(false);
                        }
                    }
                    // A full refresh is needed because the previously selected row's icon changes
                    // as well, not only the tapped one.
                    notifyDataSetChanged();
                }
            });

        }

    }

    public Area_Adapter(Context context, ArrayList<Area> alArea) {
        this.context = context;
        this.alArea = alArea;
    }

    @Override
    public Area_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_address_area_provinceitem, parent, false);
        Area_Adapter.ViewHolder vh = new Area_Adapter.ViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(final Area_Adapter.ViewHolder holder, int position) {
        Area uArea = alArea.get(position);
        holder.tvTitle.setText(uArea.getTitle());
        // Both branches set an icon because row views are reused, and a recycled row would
        // otherwise keep its previous state.
        if (uArea.isSelected()) {
            holder.ivSelected.setImageResource(R.drawable.checkbox_filled);
        } else {
            holder.ivSelected.setImageResource(R.drawable.checkbox_unfilled);
        }
        holder.itemView.setTag(uArea);
    }

    @Override
    public int getItemCount() {
        return alArea.size();
    }

}
