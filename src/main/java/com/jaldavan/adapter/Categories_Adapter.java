/*
 * Lists Category titles and forwards each row tap to an optional ItemClickListener along with the
 * tapped position. Callers use getItem to turn that position back into a Category. Until
 * setClickListener is called, taps do nothing.
 */
package com.jaldavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldavan.R;
import com.jaldavan.entity.Category;

import java.util.ArrayList;

public class Categories_Adapter extends RecyclerView.Adapter<Categories_Adapter.ViewHolder> {

    private ArrayList<Category> alCategories;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    public Categories_Adapter(Context context, ArrayList<Category> arrCategory) {
        this.mInflater = LayoutInflater.from(context);
        this.alCategories = arrCategory;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.offers_categoriesitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Category category = alCategories.get(position);
        holder.tvTitle.setText(category.getTitle());
    }

    @Override
    public int getItemCount() {
        return alCategories.size();
    }

    // convenience method for getting data at click position
    public Category getItem(int id) {
        // The argument is a list position, the same value passed to onItemClick, not a category
        // ID.
        return alCategories.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position comes from getAdapterPosition at click time, so it follows any later
            // changes to the rows' order.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

}
