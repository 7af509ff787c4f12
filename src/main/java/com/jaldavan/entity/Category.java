/*
 * Carries one category's id, title and photo name, plus the selected flag that
 * ShopCategory_Adapter reads to draw the checkbox and rewrites on each tap so that one category is
 * selected at a time.
 */
package com.jaldavan.entity;

import java.io.Serializable;

public class Category implements Serializable {
    private String Photo;
    private String Title;
    private String ID;
    private boolean Selected = false;

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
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

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        this.Photo = photo;
    }
}
