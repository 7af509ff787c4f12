/*
 * Gathers fields from more than one kind of listing in one object: title, id, logo and photos, a
 * price and capacity, a phone and minimum charges, an int FavoriteType and a list of service
 * images. All values but the type are strings, and only the favourite flag and the list start
 * non-null.
 */
package com.jaldavan.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Favorite implements Serializable {
    /**
     * An int with no initializer, so it is 0 until setFavoriteType is called; this class defines
     * no meaning for its values.
     */
    private int FavoriteType;
    private String Title;
    private String ID;
    private String Price;
    private String Capacity;
    private String Logo;
    private String Photo;
    private String MainPhoto;
    private String Phone;
    /**
     * Named with an underscore, unlike Company's MinimumCharges, so its accessors are
     * getMinimum_Charges and setMinimum_Charges.
     */
    private String Minimum_Charges;
    /**
     * A text flag, "false" by default as in Company; test it with equals rather than ==.
     */
    private String Faved = "false";
    /**
     * The list starts empty; the getter returns it and the setter stores the passed list.
     */
    private ArrayList<ServiceImages> ServiceImages = new ArrayList<ServiceImages>();

    public String getFaved() {
        return Faved;
    }

    public void setFaved(String faved) {
        this.Faved = faved;
    }

    public String getMinimum_Charges() {
        return Minimum_Charges;
    }

    public void setMinimum_Charges(String minimum_Charges) {
        this.Minimum_Charges = minimum_Charges;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    public String getMainPhoto() {
        return MainPhoto;
    }

    public void setMainPhoto(String mainPhoto) {
        this.MainPhoto = mainPhoto;
    }

    public int getFavoriteType() {
        return FavoriteType;
    }

    public void setFavoriteType(int favoriteType) {
        FavoriteType = favoriteType;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String Photo) {
        this.Photo = Photo;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public String getCapacity() {
        return Capacity;
    }

    public void setCapacity(String Capacity) {
        this.Capacity = Capacity;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String Logo) {
        this.Logo = Logo;
    }

    public ArrayList<ServiceImages> getServiceImages() {
        return ServiceImages;
    }

    /**
     * Replaces the list by reference; the caller's list becomes the one getServiceImages returns.
     */
    public void setServiceImages(ArrayList<ServiceImages> ServiceImages) {
        this.ServiceImages = ServiceImages;
    }

}
