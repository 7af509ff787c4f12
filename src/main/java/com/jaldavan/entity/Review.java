/*
 * Holds one review as text fields set one by one. The id can be set but has no getter here.
 */
package com.jaldavan.entity;

import java.io.Serializable;

/**
 * One review of a company; Rate holds a number as text.
 */
public class Review implements Serializable {
    private String ID;
    private String UserName;
    private String Title;
    private String Comment;
    /**
     * Rate starts null until setRate is called, so a caller turning it into a number must parse it
     * and handle that null case.
     */
    private String Rate;

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        this.Comment = comment;
    }

    public String getRate() {
        return Rate;
    }

    public void setRate(String rate) {
        this.Rate = rate;
    }
}
