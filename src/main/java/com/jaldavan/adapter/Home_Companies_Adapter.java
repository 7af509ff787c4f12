/*
 * Shows company logos in an AdapterView. getCount sizes the view from the Company list given at
 * construction. getView inflates a row or reuses one, keeps its ImageView in a ViewHolder stored
 * as the row's tag, and has Picasso fetch the logo from a base URL string resource plus the item's
 * logo name.
 */
package com.jaldavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldavan.R;
import com.jaldavan.entity.Company;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Home_Companies_Adapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutinflater;
    private ArrayList<Company> alCompanies;

    public Home_Companies_Adapter(Context context, ArrayList<Company> alCompanies) {
        this.context = context;
        // The inflater is fetched once here and reused for every row that getView inflates.
        this.layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.alCompanies = alCompanies;
    }

    @Override
    public int getCount() {
        return alCompanies.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as an Integer, not the Company; getView reads the Company
        // from the list by index instead.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        // A null convertView means there is no row to recycle, so one is inflated and its
        // ImageView lookup is stored as the view's tag. A recycled row hands back that holder
        // without another findViewById.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = layoutinflater.inflate(R.layout.home_companiesitem, viewGroup, false);

            holder.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);

            convertView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }

        // The URL is the companyimages_url string, a slash, then the logo name; for example, logo
        // "x.png" gives "<base>/x.png".
        Picasso.with(context)
                .load(context.getString(R.string.companyimages_url) + "/" +
                        alCompanies.get(i).getLogo())
                .into(holder.ivLogo);

        return convertView;
    }

    static class ViewHolder {
        ImageView ivLogo;
    }
}
