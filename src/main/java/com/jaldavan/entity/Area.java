/*
 * Describes one area: an id, a display title, an API name and the id of its province, all as
 * strings, plus a selected flag that starts false.
 */
package com.jaldavan.entity;

import java.io.Serializable;

public class Area implements Serializable {
    private String ID;
    private String ApiName;
    private String Title;
    /**
     * Links the area to a province only by id text; no check ties it to an existing province.
     */
    private String ProvinceID;
    private boolean Selected = false;

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getApiName() {
        return ApiName;
    }

    public void setApiName(String apiName) {
        this.ApiName = apiName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getProvinceID() {
        return ProvinceID;
    }

    public void setProvinceID(String provinceID) {
        this.ProvinceID = provinceID;
    }
}
