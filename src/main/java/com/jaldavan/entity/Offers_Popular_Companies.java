/*
 * Bundles four lists into one object: slider entries, latest offers, popular services and
 * companies. Each list starts empty, so its getter returns a usable list even if the setter is
 * never called, and each setter stores the given list by reference. The HomeSlider entries are the
 * kind Slider_Adapter turns into pages.
 */
package com.jaldavan.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Offers_Popular_Companies implements Serializable {
    private ArrayList<HomeSlider> HomeSlider = new ArrayList<HomeSlider>();
    private ArrayList<Offer> LatestOffer = new ArrayList<Offer>();
    private ArrayList<PopularService> PopularService = new ArrayList<PopularService>();
    private ArrayList<Company> Company = new ArrayList<Company>();

    public ArrayList<HomeSlider> getHomeSlider() {
        return HomeSlider;
    }

    public void setHomeSlider(ArrayList<HomeSlider> HomeSlider) {
        this.HomeSlider = HomeSlider;
    }

    public ArrayList<Offer> getLatestOffer() {
        return LatestOffer;
    }

    public void setLatestOffer(ArrayList<Offer> LatestOffer) {
        this.LatestOffer = LatestOffer;
    }

    public ArrayList<PopularService> getPopularService() {
        return PopularService;
    }

    public void setPopularService(ArrayList<PopularService> PopularService) {
        this.PopularService = PopularService;
    }

    public ArrayList<Company> getCompany() {
        return Company;
    }

    public void setCompany(ArrayList<Company> Company) {
        this.Company = Company;
    }
}
