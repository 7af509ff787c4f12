/*
 * Plain holder for one popular-service entry, with each text field behind a getter and a setter.
 */
package com.jaldavan.entity;

import java.io.Serializable;

/**
 * Popular service on the home screen.
 */
public class PopularService implements Serializable {
    /**
     * Fields start null, and Price is text rather than a number, so callers format or parse it
     * themselves.
     */
    private String ID;
    private String Photo;
    private String Title;
    private String Price;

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

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        this.Price = price;
    }
}
