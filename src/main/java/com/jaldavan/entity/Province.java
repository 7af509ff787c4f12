package com.jaldavan.entity;

import java.io.Serializable;

/**
 * Province in the picker lists. Selected is list choice state, false by default.
 */
public class Province implements Serializable {
    private String ID;
    private String Title;
    private boolean Selected = false;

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

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        this.Selected = selected;
    }
}
