/*
 * Shows picked images as thumbnails with a delete button, decoding each one from its file path.
 * The image list and the JoinUs fragment are static fields, so every adapter instance shares the
 * list passed to the most recent constructor. A delete tap removes the image from that list and
 * rebinds all rows.
 */
package com.jaldavan.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.esafirm.imagepicker.model.Image;
import com.jaldavan.R;
import com.jaldavan.fragment.JoinUs;

import java.util.List;

public class Photos_Adapter extends RecyclerView.Adapter<Photos_Adapter.ViewHolder> {

    private Context context;
    private LayoutInflater layoutinflater;
    /**
     * Static, so a delete in any holder edits the list of the latest adapter constructed.
     */
    private static List<Image> alImages;
    static JoinUs fragment;

    public Photos_Adapter(JoinUs fragment, Context context, List<Image> alImages) {
        this.context = context;
        this.alImages = alImages;
        this.fragment = fragment;
    }

    /**
     * An inner, non-static class, so its click handler can call the adapter's
     * notifyDataSetChanged.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivPhoto;
        public ImageView ivDelete;

        public ViewHolder(View v) {
            super(v);

            ivPhoto = (ImageView) v.findViewById(R.id.ivPhoto);
            ivDelete = (ImageView) v.findViewById(R.id.ivDelete);

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes from the list object passed to the constructor, so the caller's list
                    // loses the image too.
                    // A second tap before the next layout has no position and removes nothing.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        alImages.remove(getAdapterPosition());

                    // Rebinding every row after a removal moves the remaining images up. It runs
                    // even when nothing was removed.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public Photos_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.addphotoitem, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Image image = alImages.get(position);

        // BitmapFactory.decodeFile returns null when the path can't be decoded, and
        // setImageBitmap(null) leaves the thumbnail blank.
        holder.ivPhoto.setImageBitmap(BitmapFactory.decodeFile(image.getPath()));

        holder.itemView.setTag(image);
    }

    @Override
    public int getItemCount() {
        return alImages.size();
    }
}
