/*
 * Three text fields, each written through a setter. Only Photo has a getter, so the ids are
 * written here but never read back.
 */
package com.jaldavan.entity;

import java.io.Serializable;

/**
 * One photo of a service.
 */
public class ServiceImages implements Serializable {
    private String ID;
    private String ServiceID;
    private String Photo;

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setServiceID(String serviceID) {
        this.ServiceID = serviceID;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        this.Photo = photo;
    }
}
