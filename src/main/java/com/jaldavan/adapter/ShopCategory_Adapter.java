/*
 * Shows a list of Category objects as rows with a title and a checkbox image, and lets the user
 * pick one by tapping a row. Selection lives in each Category's selected flag, not in the adapter:
 * a tap rewrites the flag on every item and redraws all rows, and onBindViewHolder turns each flag
 * into a filled or unfilled checkbox.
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
import com.jaldavan.entity.Category;

import java.util.ArrayList;

public class ShopCategory_Adapter extends RecyclerView.Adapter<ShopCategory_Adapter.ViewHolder> {

    private Context context;
    private LayoutInflater layoutinflater;
    /**
     * Held by reference, not copied, so the caller's list sees the selection flags the click
     * handler writes.
     */
    private ArrayList<Category> alCategory;

    // data is passed into the constructor
    public ShopCategory_Adapter(Context context, ArrayList<Category> alCategory) {
        this.context = context;
        this.alCategory = alCategory;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_address_area_provinceitem, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Category category = alCategory.get(position);
        holder.tvTitle.setText(category.getTitle());
        if (category.isSelected()) {
            holder.ivSelected.setImageResource(R.drawable.checkbox_filled);
        } else {
            holder.ivSelected.setImageResource(R.drawable.checkbox_unfilled);
        }
        // Puts the bound Category on the row view, so code holding only the view can get back to
        // its item.
        holder.itemView.setTag(category);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return alCategory.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public ImageView ivSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            ivSelected = itemView.findViewById(R.id.ivSelected);
            // single selection: only the clicked row stays selected
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < alCategory.size(); i++) {
                        Category category = alCategory.get(i);
                        // getAdapterPosition is read on each pass; if the row is no longer bound
                        // it returns -1 and every item is cleared, leaving none selected.
                        if (i == getAdapterPosition()) {
                            category.setSelected(true);
                        } else {
                            category.setSelected(false);
                        }
                    }
                    // A full refresh is needed because the row selected before, anywhere in the
                    // list, must also redraw its empty checkbox.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
