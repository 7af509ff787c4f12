/*
 * Lists More entries by title in a RecyclerView and, on a tap, opens a MoreDetails fragment
 * carrying that entry's content. The list and the host fragment are static fields because the
 * static nested ViewHolder's click handler reads them. Each new adapter overwrites both for every
 * holder.
 */
package com.jaldavan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldavan.R;
import com.jaldavan.entity.More;
import com.jaldavan.fragment.MoreDetails;

import java.util.ArrayList;

public class More_Adapter extends RecyclerView.Adapter<More_Adapter.ViewHolder> {

    private Context context;
    private LayoutInflater layoutinflater;
    /**
     * Static, so it is shared by all instances: the list from the last adapter constructed is the
     * one every click reads.
     */
    private static ArrayList<More> alMore;
    static com.jaldavan.fragment.More fragment;

    public More_Adapter(com.jaldavan.fragment.More fragment, Context context, ArrayList<More> alMore) {
        this.context = context;
        this.alMore = alMore;
        this.fragment = fragment;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;

        public ViewHolder(View v) {
            super(v);

            tvTitle = (TextView) v.findViewById(R.id.tvTitle);

            // The listener is attached once per holder and looks up the item with
            // getAdapterPosition at click time. That keeps it pointing at the right entry after
            // the holder is rebound to another row.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Details", alMore.get(getAdapterPosition()).getContent());

                    Fragment fragmentMoreDetails = new MoreDetails();
                    fragmentMoreDetails.setArguments(bundle);

                    // Replacing fl_Container and adding the transaction to the back stack lets
                    // Back return to this list. The fragment manager comes from the static host
                    // fragment.
                    fragment.getFragmentManager().beginTransaction()
                            .replace(R.id.fl_Container, fragmentMoreDetails)
                            .addToBackStack(null)
                            .commit();
                }
            });
        }
    }

    @Override
    public More_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moreitem, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        More more = alMore.get(position);

        holder.tvTitle.setText(more.getTitle());

        holder.itemView.setTag(more);
    }

    @Override
    public int getItemCount() {
        return alMore.size();
    }
}
