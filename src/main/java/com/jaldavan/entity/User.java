/*
 * Seven account values held as text, each with a getter and a setter. Nothing is checked or
 * derived here.
 */
package com.jaldavan.entity;

import java.io.Serializable;

/**
 * Logged-in user; stored as JSON by C and passed between screens. A blank ID means no
 * one is logged in.
 */
public class User implements Serializable {
    /**
     * Starting at "" keeps a new User's ID blank rather than null, so isEmpty() can be called on
     * it before any setter runs.
     */
    private String ID = "";
    private String Name = "";
    private String UserName = "";
    private String Phone = "";
    private String Email = "";
    private String Password = "";
    private String Photo = "";

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        // Setting ID back to "" marks the user as logged out again. Null would make isEmpty()
        // checks throw.
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        this.Password = password;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        this.Photo = photo;
    }
}
