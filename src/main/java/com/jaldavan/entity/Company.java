/*
 * Describes one company: contact details and social handles, opening and closing times, status,
 * rating, minimum charges, photos and payment methods. Every scalar value, rating and favourite
 * flag included, is held as a string, so callers parse it when they need a number or boolean. The
 * two lists start empty, and the getters return the stored list itself, so adding to a returned
 * list changes this Company.
 */
package com.jaldavan.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Company implements Serializable {
    private String ID;
    private String Title;
    private String Logo;
    private String MainPhoto;
    /**
     * Starts as an empty string rather than null, as do Instagram and Detail; the other strings
     * stay null until set.
     */
    private String Phone = "";
    /**
     * The favourite state is the text "false" by default, not a boolean, so it is tested with
     * string equality, e.g. "false".equals(getFaved()).
     */
    private String Faved = "false";
    private String Status;
    private String MinimumCharges;
    /**
     * Opening and closing times are kept exactly as the text passed to the setters, with no format
     * check and no ordering between them.
     */
    private String OpenAt;
    private String CloseAt;
    private String Gender;
    private String Fax;
    private String Email;
    private String Link;
    private String Instagram = "";
    private String Facebook;
    private String Twitter;
    private String SnapChat;
    /**
     * Rating is text too; a value such as "4.5" must be parsed before any arithmetic.
     */
    private String Rating;
    private String Detail = "";
    /**
     * Each field name matches its element type; in expressions in this class the bare names
     * CompanyImages and PaymentMethod mean these fields, while in type positions they name the
     * classes.
     */
    private ArrayList<CompanyImages> CompanyImages = new ArrayList<CompanyImages>();
    private ArrayList<PaymentMethod> PaymentMethod = new ArrayList<PaymentMethod>();

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public String getOpenAt() {
        return OpenAt;
    }

    public void setOpenAt(String openAt) {
        this.OpenAt = openAt;
    }

    public String getCloseAt() {
        return CloseAt;
    }

    public void setCloseAt(String closeAt) {
        this.CloseAt = closeAt;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        this.Gender = gender;
    }

    public String getFax() {
        return Fax;
    }

    public void setFax(String fax) {
        this.Fax = fax;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        this.Link = link;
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

    public String getRating() {
        return Rating;
    }

    public void setRating(String rating) {
        this.Rating = rating;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String detail) {
        this.Detail = detail;
    }

    public ArrayList<CompanyImages> getCompanyImages() {
        return CompanyImages;
    }

    /**
     * Stores the given list by reference; passing null replaces the empty default, and
     * getCompanyImages then returns null.
     */
    public void setCompanyImages(ArrayList<CompanyImages> companyImages) {
        this.CompanyImages = companyImages;
    }

    public ArrayList<PaymentMethod> getPaymentMethod() {
        return PaymentMethod;
    }

    public void setPaymentMethod(ArrayList<PaymentMethod> paymentMethod) {
        this.PaymentMethod = paymentMethod;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    public String getMinimumCharges() {
        return MinimumCharges;
    }

    public void setMinimumCharges(String minimumCharges) {
        this.MinimumCharges = minimumCharges;
    }

    public String getMainPhoto() {
        return MainPhoto;
    }

    public void setMainPhoto(String mainPhoto) {
        this.MainPhoto = mainPhoto;
    }

    public String getFaved() {
        return Faved;
    }

    public void setFaved(String faved) {
        this.Faved = faved;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        this.Logo = logo;
    }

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
}
