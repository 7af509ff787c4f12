package com.jaldavan.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * One past order. Fields are named after the JSON keys of the order history response.
 */
public class OrderHistoryVO implements Serializable {
    private String order_id;
    private String date;
    private String qty;
    private String total;
    private String status_order_ar;

    /**
     * Reads result.data.orders of an order history response; throws when the shape differs.
     */
    public static List<OrderHistoryVO> parser(String response) throws JSONException {
        String orders = new JSONObject(response).getJSONObject("result").getJSONObject("data")
                .getJSONArray("orders").toString();
        return new Gson().fromJson(orders, new TypeToken<List<OrderHistoryVO>>() {}.getType());
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getDate() {
        return date;
    }

    public String getQty() {
        return qty;
    }

    public String getTotal() {
        return total;
    }

    public String getStatus_order_ar() {
        return status_order_ar;
    }
}
