/*
 * Lists reviews in a RecyclerView, each row showing the user name, title, comment and a star bar
 * set from the review's rate string. The bar is made display-only: it is not focusable, and a
 * touch listener consumes every touch event.
 */
package com.jaldavan.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.jaldavan.R;
import com.jaldavan.entity.Review;

import java.util.ArrayList;

public class Reviews_Adapter extends RecyclerView.Adapter<Reviews_Adapter.ViewHolder> {

    private LayoutInflater layoutinflater;
    /**
     * Static, so all instances share the list of the last adapter constructed.
     */
    private static ArrayList<Review> alReviews;

    public Reviews_Adapter(ArrayList<Review> alReviews) {
        this.alReviews = alReviews;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvUserName;
        public TextView tvTitle;
        public TextView tvComment;
        SimpleRatingBar rbRate;

        public ViewHolder(View v) {
            super(v);

            tvUserName = (TextView) v.findViewById(R.id.tvUserName);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            tvComment = (TextView) v.findViewById(R.id.tvComment);
            rbRate = (SimpleRatingBar) v.findViewById(R.id.rbRate);
        }
    }

    @Override
    public Reviews_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reviewitem, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Review review = alReviews.get(position);

        holder.tvUserName.setText(review.getUserName());
        holder.tvTitle.setText(review.getTitle());
        holder.tvComment.setText(review.getComment());
        // The rate arrives as a String. A value that isn't a number makes parseFloat throw
        // NumberFormatException, and a null one throws NullPointerException, so the bind fails.
        holder.rbRate.setRating(Float.parseFloat(review.getRate()));
        holder.rbRate.setFocusable(false);
        holder.rbRate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the user can't drag the rating while the
                // bar still draws its value.
                return true;
            }
        });

        holder.itemView.setTag(review);
    }

    @Override
    public int getItemCount() {
        return alReviews.size();
    }
}
