/*
 * Shows past orders in a RecyclerView, one row per OrderHistoryVO. onCreateViewHolder inflates
 * row_order_history, and the ViewHolder looks up its five TextViews once. onBindViewHolder then
 * writes the labelled date, order number, quantity and total, plus the status text, from the order
 * at that position.
 */
package com.jaldavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldavan.R;
import com.jaldavan.entity.OrderHistoryVO;

import java.util.List;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.ViewHolder> {

    private Context context;
    private List<OrderHistoryVO> orderHistoryVOList;

    public OrderHistoryAdapter(Context context, List<OrderHistoryVO> orderHistoryVOList) {
        this.orderHistoryVOList = orderHistoryVOList;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date_txt;
        public TextView order_number_txt;
        public TextView capacity_txt;
        public TextView total_price_txt;
        TextView order_status;

        public ViewHolder(View v) {
            super(v);

            date_txt = (TextView) v.findViewById(R.id.date_txt);
            order_number_txt = (TextView) v.findViewById(R.id.order_number_txt);
            capacity_txt = (TextView) v.findViewById(R.id.capacity_txt);
            total_price_txt = (TextView) v.findViewById(R.id.total_price_txt);
            order_status = (TextView) v.findViewById(R.id.order_status);

        }
    }

    @Override
    public OrderHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_order_history, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderHistoryVO order = orderHistoryVOList.get(position);

        // Each labelled field is the localized label, then " :", then the value; for example, an
        // order id of 42 shows as "<order_number label> :42".
        holder.date_txt.setText(context.getString(R.string.date) +" :"+ order.getDate());
        holder.order_number_txt.setText(context.getString(R.string.order_number) +" :"+ order.getOrder_id());
        holder.capacity_txt.setText(context.getString(R.string.capacity) +" :"+ order.getQty());
        // The total gets a literal " KD" suffix, so 12.5 shows as "<total_price label> :12.5 KD"
        // whatever the label's language.
        holder.total_price_txt.setText(context.getString(R.string.total_price) +" :"+ order.getTotal() +" KD");
        // Status is shown with no label and comes from getStatus_order_ar.
        holder.order_status.setText(order.getStatus_order_ar());


    }



    @Override
    public int getItemCount() {
        // Size of the list given to the constructor; rows reflect later changes to it only after a
        // notify call.
        return orderHistoryVOList.size();
    }
}
