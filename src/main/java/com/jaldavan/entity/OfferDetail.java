/*
 * Holds the full record of one offer: id, title, details text, photo name, a link and each contact
 * channel from email and phone to fax and social handles. Offer keeps only id, title and photo;
 * this adds the descriptive and contact fields. All twelve fields are strings with no initializer,
 * so any value never passed to a setter stays null.
 */
package com.jaldavan.entity;

import java.io.Serializable;

public class OfferDetail implements Serializable {
    private String ID;
    private String Title;
    private String Details;
    private String Photo;
    private String Link;
    private String Email;
    private String Facebook;
    private String Twitter;
    private String SnapChat;
    /**
     * Unlike Company, where Instagram starts as an empty string, here it starts null like the
     * rest, so code handling both classes must allow for both.
     */
    private String Instagram;
    private String Phone;
    private String Fax;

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

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    public String getFax() {
        return Fax;
    }

    public void setFax(String Fax) {
        this.Fax = Fax;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String Link) {
        this.Link = Link;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getFacebook() {
        return Facebook;
    }

    public void setFacebook(String facebook) {
        this.Facebook = facebook;
    }

    public String getInstagram() {
        return Instagram;
    }

    public void setInstagram(String Instagram) {
        this.Instagram = Instagram;
    }

    public String getSnapChat() {
        return SnapChat;
    }

    public void setSnapChat(String snapChat) {
        this.SnapChat = snapChat;
    }

    public String getTwitter() {
        return Twitter;
    }

    public void setTwitter(String twitter) {
        this.Twitter = twitter;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getDetails() {
        return Details;
    }

    public void setDetails(String details) {
        this.Details = details;
    }

}
