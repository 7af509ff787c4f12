/*
 * Holds minimum charges, delivery cost and delivery time, each as an unparsed string that stays
 * null until its setter is called.
 */
package com.jaldavan.entity;

import java.io.Serializable;

public class DeliveryCheckOut implements Serializable {
    private String MinimumCharges;
    private String DeliveryCost;
    private String DeliveryTime;

    public String getMinimumCharges() {
        return MinimumCharges;
    }

    public void setMinimumCharges(String minimumCharges) {
        MinimumCharges = minimumCharges;
    }

    public String getDeliveryCost() {
        return DeliveryCost;
    }

    public void setDeliveryCost(String deliveryCost) {
        DeliveryCost = deliveryCost;
    }

    public String getDeliveryTime() {
        return DeliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        DeliveryTime = deliveryTime;
    }
}
