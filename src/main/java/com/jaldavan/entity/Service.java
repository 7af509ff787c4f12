/*
 * Holds a service's details as text fields plus a list of its photos. Getters and setters read and
 * replace each value, and nothing is derived or checked here.
 */
package com.jaldavan.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A company's product. Faved is the text "true"/"false" and starts "false".
 */
public class Service implements Serializable {
    private String ID;
    private String Title;
    /**
     * Price and Capacity are text, and nothing here parses them.
     */
    private String Price;
    private String Capacity;
    private String Logo;
    private String Details;
    private String ShopID;
    /**
     * Faved has no setter in this class. Its value is text, so a check must compare strings such
     * as "true" rather than read a boolean.
     */
    private String Faved = "false";
    /**
     * Starts empty, so getServiceImages does not return null before a setter call.
     * setServiceImages stores the given list itself, so later changes to that list show here.
     */
    private ArrayList<ServiceImages> ServiceImages = new ArrayList<>();

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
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

    public String getCapacity() {
        return Capacity;
    }

    public void setCapacity(String capacity) {
        this.Capacity = capacity;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        this.Logo = logo;
    }

    public String getDetails() {
        return Details;
    }

    public void setDetails(String details) {
        this.Details = details;
    }

    public String getShopID() {
        return ShopID;
    }

    public void setShopID(String shopID) {
        this.ShopID = shopID;
    }

    public String getFaved() {
        return Faved;
    }

    public ArrayList<ServiceImages> getServiceImages() {
        return ServiceImages;
    }

    public void setServiceImages(ArrayList<ServiceImages> serviceImages) {
        this.ServiceImages = serviceImages;
    }
}
