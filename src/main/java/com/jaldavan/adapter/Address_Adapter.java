/*
 * Binds a list of Address entries to rows that show each address text, on behalf of the
 * AddressBook fragment. Tapping a row opens a ViewAddress fragment in fl_Container with the
 * Address as its "Address" argument and adds the change to the back stack. Tapping the delete icon
 * passes the address ID and the row position to AddressBook.DeleteAddress. The list and the
 * fragment are kept in static fields so the static ViewHolder's listeners can reach them.
 */
package com.jaldavan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldavan.R;
import com.jaldavan.entity.Address;
import com.jaldavan.fragment.AddressBook;
import com.jaldavan.fragment.ViewAddress;

import java.util.ArrayList;

public class Address_Adapter extends RecyclerView.Adapter<Address_Adapter.ViewHolder> {

    private LayoutInflater layoutinflater;
    /**
     * Static, so each new adapter replaces the list that every existing ViewHolder sees; the
     * constructor must run before any row is clicked.
     */
    private static ArrayList<Address> alAddress;
    private Context context;
    static AddressBook fragment;
    String strUserID;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;
        public RelativeLayout rlAddress;
        public ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            rlAddress = itemView.findViewById(R.id.rlAddress);
            ivDelete = itemView.findViewById(R.id.ivDelete);

            rlAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // getAdapterPosition is read at click time, so the Address matches the row's
                    // current position even after rows have moved.
                    Address address = alAddress.get(getAdapterPosition());
                    bundle.putSerializable("Address",address);
                    Fragment someFragment = new ViewAddress();
                    someFragment.setArguments(bundle);
                    FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
                    transaction.replace(R.id.fl_Container, someFragment); // give your fragment container id in first parameter
                    // With the back stack entry, Back returns to the address list instead of
                    // leaving the screen.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter does not change its own list here; DeleteAddress receives both
                    // the ID and the position.
                    fragment.DeleteAddress(alAddress.get(getAdapterPosition()).getID(), getAdapterPosition());
                }
            });
        }

    }

    public Address_Adapter(AddressBook fragment, Context context, ArrayList<Address> alAddress, String strUserID) {
        this.context = context;
        this.alAddress = alAddress;
        this.fragment = fragment;
        this.strUserID = strUserID;
    }

    @Override
    public Address_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.addressitem, parent, false);
        Address_Adapter.ViewHolder vh = new Address_Adapter.ViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(final Address_Adapter.ViewHolder holder, int position) {
        Address uItem = alAddress.get(position);
        holder.tvTitle.setText(uItem.getAddress());
        // The tag holds the bound Address, so code holding the row view can get its entry back.
        holder.itemView.setTag(uItem);
    }

    @Override
    public int getItemCount() {
        return alAddress.size();
    }

}
