/*
 * Displays one saved address read-only. onCreateView takes an Address from the fragment arguments
 * under the key "Address" and copies each of its text fields into a matching TextView. The view is
 * built once and cached. The header offers a back button and a toggle for the activity's sliding
 * side panel.
 */
package com.jaldavan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaldavan.R;
import com.jaldavan.entity.Address;
import com.jaldavan.utility.MyProgressDialog;

import io.github.hanihashemi.slidingpanelayoutlib.SlidingPaneLayout;

public class ViewAddress extends Fragment
{

    /**
     * Cached root view. Later onCreateView calls return it unchanged, so the arguments are read
     * and the fields filled only the first time.
     */
    View myFragmentView;
    ImageButton btnBack;
    TextView tvAddress,tvProvince,tvArea,tvBlock,tvStreet,tvGada,tvQasema,tvBuilding,tvFloor,tvFlat,tvNotes;
    /**
     * Replaced by the argument value in onCreateView before any field is read.
     */
    Address address_item = new Address();
    MyProgressDialog progress;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        if (myFragmentView == null)
        {
            myFragmentView = inflater.inflate(R.layout.viewaddress, container, false);
            // The caller must set arguments that hold a Serializable Address under "Address". With
            // no arguments, getArguments() returns null and this line throws. With the key
            // missing, the cast yields null and the first getter call below throws.
            address_item=(Address) getArguments().getSerializable("Address");

            btnBack = (ImageButton)myFragmentView.findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    getActivity().onBackPressed();
                }
            });

            tvAddress= (TextView) myFragmentView.findViewById(R.id.tvAddressName);
            // Each setText takes the value straight from its getter; a null value leaves the
            // TextView empty.
            tvAddress.setText(address_item.getAddress());

            tvProvince= (TextView) myFragmentView.findViewById(R.id.tvProvince);
            tvProvince.setText(address_item.getProvinceName());

            tvArea= (TextView) myFragmentView.findViewById(R.id.tvArea);
            tvArea.setText(address_item.getAreaName());

            tvBlock= (TextView) myFragmentView.findViewById(R.id.tvBlock);
            tvBlock.setText(address_item.getBlock());

            tvStreet=(TextView) myFragmentView.findViewById(R.id.tvStreet);
            tvStreet.setText(address_item.getStreet());

            tvGada= (TextView) myFragmentView.findViewById(R.id.tvGada);
            // tvGada is filled from getQada and tvQasema from getQasima; keep these pairings when
            // editing either one.
            tvGada.setText(address_item.getQada());

            tvQasema= (TextView) myFragmentView.findViewById(R.id.tvQasema);
            tvQasema.setText(address_item.getQasima());

            tvBuilding= (TextView) myFragmentView.findViewById(R.id.tvBuilding);
            tvBuilding.setText(address_item.getBuilding());

            tvFloor=(TextView) myFragmentView.findViewById(R.id.tvFloor);
            tvFloor.setText(address_item.getFloor());

            tvFlat= (TextView) myFragmentView.findViewById(R.id.tvFlat);
            tvFlat.setText(address_item.getFlat());

            tvNotes= (TextView) myFragmentView.findViewById(R.id.tvOtherAddressNote);
            tvNotes.setText(address_item.getNotes());

            // Found in the activity's layout rather than the fragment's. Each press of btnSideMenu
            // closes the pane if it is open and opens it otherwise.
            final SlidingPaneLayout SlidePanel = (SlidingPaneLayout)getActivity().findViewById(R.id.slidePanel);
            ImageButton  btnSideMenu = (ImageButton)myFragmentView.findViewById(R.id.btnSideMenu);
            btnSideMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    if(SlidePanel.isOpen())
                    {
                        SlidePanel.closePane();
                    }
                    else
                    {
                        SlidePanel.openPane();
                    }
                }
            });
        }

        return myFragmentView;
    }


}
