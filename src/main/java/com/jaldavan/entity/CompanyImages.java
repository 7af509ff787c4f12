/*
 * Pairs one photo name with the id of the shop it belongs to, both as strings, so a gallery can be
 * kept as a list of these.
 */
package com.jaldavan.entity;

import java.io.Serializable;

public class CompanyImages implements Serializable {
    private String Photo;
    private String ShopID;

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String Photo) {
        this.Photo = Photo;
    }

    public String getShopID() {
        return ShopID;
    }

    public void setShopID(String ShopID) {
        this.ShopID = ShopID;
    }
}
