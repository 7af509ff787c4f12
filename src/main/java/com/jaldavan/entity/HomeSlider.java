/*
 * Holds one slide for Slider_Adapter: title and content, shown together on one TextView, and the
 * photo name appended to the slider image URL; the id is not read by that adapter.
 */
package com.jaldavan.entity;

import java.io.Serializable;

public class HomeSlider implements Serializable {
    private String ID;
    private String Title;
    private String Content;
    private String Photo;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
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
