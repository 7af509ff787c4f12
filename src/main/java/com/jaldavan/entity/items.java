package com.jaldavan.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One line of an order, Gson-serialised into the "items" part; the JSON keys are product_id and qty.
 */
public class items implements Serializable {
    @SerializedName("product_id")
    private String ProductID;
    @SerializedName("qty")
    private int Qty;

    public void setProductID(String productID) {
        this.ProductID = productID;
    }

    public void setQty(int qty) {
        this.Qty = qty;
    }
}
