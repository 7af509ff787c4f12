/*
 * Backs a spinner whose closed view and drop-down rows both show an icon and a caption. Both are
 * taken by position from two parallel arrays.
 */
package com.jaldavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavan.R;

public class Rating_Adapter extends ArrayAdapter<Integer> {

    private Integer[] images;
    private Context context;
    private String[] text;

    public Rating_Adapter(Context context, Integer[] images, String[] text) {
        // The images array goes to ArrayAdapter, so the item count follows its length. The text
        // array must be at least as long, or indexing it throws ArrayIndexOutOfBoundsException.
        super(context, android.R.layout.simple_spinner_item, images);
        this.images = images;
        this.text = text;
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getImageForPosition(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getImageForPosition(position, convertView, parent);
    }

    private View getImageForPosition(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call and convertView is not reused, so the closed spinner
        // and the drop-down list each get their own views.
        View row = inflater.inflate(R.layout.rating_spinner, parent, false);

        TextView tv = (TextView) row.findViewById(R.id.spinnerTextView);
        tv.setText(text[position]);

        ImageView iv = (ImageView) row.findViewById(R.id.spinnerImages);
        iv.setImageResource(images[position]);

        return row;
    }
}
