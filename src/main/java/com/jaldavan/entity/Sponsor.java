/*
 * Holds a sponsor's id, title and photo plus a set of contact and social fields, all as text with
 * a getter and setter each. Nothing is derived or checked, and every field starts null until its
 * setter runs.
 */
package com.jaldavan.entity;

import java.io.Serializable;

/**
 * Sponsor shown on launch and cached in the Sponsor table.
 */
public class Sponsor implements Serializable {
    private String ID;
    private String Photo;
    /**
     * Url and Link are separate fields, and nothing here ties them together or checks their form.
     */
    private String Url;
    /**
     * Phone and Fax are text, so leading zeros or a plus sign are kept exactly as given.
     */
    private String Phone;
    private String Fax;
    private String Link;
    private String Email;
    private String Facebook;
    private String Instagram;
    private String SnapChat;
    private String Twitter;
    private String Title;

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

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        this.Url = url;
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

    public void setFax(String fax) {
        this.Fax = fax;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        this.Link = link;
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

    public void setInstagram(String instagram) {
        this.Instagram = instagram;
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

    @Override
    public String toString() {
        // Prints only ID, Title and Photo, so log lines stay short and leave out the contact
        // fields. For example, ID 7, Title A and an unset Photo give Sponsor{ID=7, Title=A,
        // Photo=null}.
        return "Sponsor{ID=" + ID + ", Title=" + Title + ", Photo=" + Photo + "}";
    }
}
