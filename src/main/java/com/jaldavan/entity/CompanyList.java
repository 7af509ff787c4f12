/*
 * Holds one page of a paged company listing: total count, page size, current and last page, the
 * item range on this page, and the companies themselves. The paging numbers are strings, so
 * checking for another page, say CurrentPage "2" against LastPage "5", needs parsing first.
 */
package com.jaldavan.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyList implements Serializable {
    private String Total;
    private String PerPage;
    private String CurrentPage;
    private String LastPage;
    private String From;
    private String To;
    /**
     * Has no access modifier, so other classes in com.jaldavan.entity can read or replace the list
     * directly; it starts empty.
     */
    ArrayList<Company> Company = new ArrayList<>();

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        this.Total = total;
    }

    public String getPerPage() {
        return PerPage;
    }

    public void setPerPage(String perPage) {
        this.PerPage = perPage;
    }

    public String getCurrentPage() {
        return CurrentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.CurrentPage = currentPage;
    }

    public String getLastPage() {
        return LastPage;
    }

    public void setLastPage(String lastPage) {
        this.LastPage = lastPage;
    }

    public String getFrom() {
        return From;
    }

    public void setFrom(String from) {
        this.From = from;
    }

    public String getTo() {
        return To;
    }

    public void setTo(String to) {
        this.To = to;
    }

    public ArrayList<Company> getCompany() {
        return Company;
    }

    public void setCompany(ArrayList<Company> company) {
        Company = company;
    }

}
