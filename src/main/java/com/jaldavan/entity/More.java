/*
 * Holds one titled content entry with an id, an alias, an active marker and body text. Active is a
 * string, not a boolean, so a caller compares its text to decide whether the entry is active.
 */
package com.jaldavan.entity;

import java.io.Serializable;

public class More implements Serializable {
    private String ID;
    private String Alias;
    private String Title;
    private String Active;
    private String Content;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getAlias() {
        return Alias;
    }

    public void setAlias(String alias) {
        this.Alias = alias;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getActive() {
        return Active;
    }

    public void setActive(String active) {
        this.Active = active;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }
}
