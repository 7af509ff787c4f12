/*
 * Carries one payment option for a shop as four text fields set one at a time.
 */
package com.jaldavan.entity;

import java.io.Serializable;

/**
 * Payment option a company accepts.
 */
public class PaymentMethod implements Serializable {
    /**
     * Fields start null until their setters run; this class offers no getters.
     */
    private String Title;
    private String Icon;
    private String ShopID;
    private String OptionID;

    public void setTitle(String title) {
        this.Title = title;
    }

    public void setIcon(String icon) {
        this.Icon = icon;
    }

    public void setShopID(String shopID) {
        this.ShopID = shopID;
    }

    public void setOptionID(String optionID) {
        this.OptionID = optionID;
    }
}
