/*
 * Holds the id, title and photo name of one offer; OffersByCategory and Offers_Popular_Companies
 * keep lists of these.
 */
package com.jaldavan.entity;

import java.io.Serializable;

public class Offer implements Serializable {
    private String ID;
    private String Title;
    private String Photo;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        this.Photo = photo;
    }
}
