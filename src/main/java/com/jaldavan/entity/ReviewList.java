/*
 * Holds the paging figures of one review page, all as text, plus the Review entries on that page.
 */
package com.jaldavan.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of reviews.
 */
public class ReviewList implements Serializable {
    private String Total;
    private String PerPage;
    private String CurrentPage;
    private String LastPage;
    private String From;
    private String To;
    /**
     * Starts as an empty list, so getReview returns a list rather than null before setReview runs.
     * setReview stores the caller's list itself, not a copy.
     */
    private ArrayList<Review> Review = new ArrayList<>();

    public void setTotal(String total) {
        this.Total = total;
    }

    public void setPerPage(String perPage) {
        this.PerPage = perPage;
    }

    public void setCurrentPage(String currentPage) {
        this.CurrentPage = currentPage;
    }

    public void setLastPage(String lastPage) {
        this.LastPage = lastPage;
    }

    public void setFrom(String from) {
        this.From = from;
    }

    public void setTo(String to) {
        this.To = to;
    }

    public ArrayList<Review> getReview() {
        return Review;
    }

    public void setReview(ArrayList<Review> review) {
        this.Review = review;
    }
}
