/*
 * Five contact values stored as plain text with a getter and setter each. No format check is done
 * on the email, phone number or links.
 */
package com.jaldavan.entity;

import java.io.Serializable;

/**
 * Contact settings; each value stays empty until the settings request fills it.
 */
public class Setting implements Serializable {
    /**
     * Starting at "" lets a caller test isEmpty() to hide an unset entry. A setter given null
     * stores null, and that isEmpty() call would then throw.
     */
    private String Email = "";
    private String Mobile = "";
    private String Facebook = "";
    private String Twitter = "";
    private String Instagram = "";

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        this.Mobile = mobile;
    }

    public String getFacebook() {
        return Facebook;
    }

    public void setFacebook(String facebook) {
        this.Facebook = facebook;
    }

    public String getTwitter() {
        return Twitter;
    }

    public void setTwitter(String twitter) {
        this.Twitter = twitter;
    }

    public String getInstagram() {
        return Instagram;
    }

    public void setInstagram(String instagram) {
        this.Instagram = instagram;
    }
}
