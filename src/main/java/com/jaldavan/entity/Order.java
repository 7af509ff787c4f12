/*
 * Holds the data one order gathers during checkout: the chosen service, a quantity and a delivery
 * address kept both as one text and as separate parts, plus notes. Every field is a plain value
 * behind a getter or setter. Nothing here validates values or requires them to be set in any
 * order.
 */
package com.jaldavan.entity;

import java.io.Serializable;

/**
 * An order being put together on its way through checkout. Strings start empty, since the
 * guest order posts each of them as a multipart part.
 */
public class Order implements Serializable {
    /**
     * Quantity is an int and stays 0 until setQuantity is called; every other field is text.
     */
    private int Quantity;
    /**
     * A getter on a field never set returns "" rather than null. A setter called with null does
     * store null, though.
     */
    private String ServiceID = "";
    private String Price = "";
    private String Capacity = "";
    private String Title = "";
    private String ShopID = "";
    private String ID = "";
    /**
     * Address is a separate free-text field alongside the split parts below, and nothing here
     * keeps it in step with them.
     */
    private String Address = "";
    private String ProvinceID = "";
    private String AreaID = "";
    private String Block = "";
    private String Street = "";
    private String Qada = "";
    private String Qasima = "";
    private String Building = "";
    private String Floor = "";
    private String Flat = "";
    private String AddressNotes = "";
    /**
     * The two note fields are independent and both start as "" like every string here.
     */
    private String OrderNotes = "";

    public int getQuantity() {
        return Quantity;
    }

    /**
     * There is no range check, so zero or negative quantities are stored as given.
     */
    public void setQuantity(int quantity) {
        this.Quantity = quantity;
    }

    public String getServiceID() {
        return ServiceID;
    }

    public void setServiceID(String serviceID) {
        this.ServiceID = serviceID;
    }

    public String getPrice() {
        return Price;
    }

    /**
     * Price is text, so any arithmetic on it needs parsing by the caller.
     */
    public void setPrice(String price) {
        this.Price = price;
    }

    public void setCapacity(String capacity) {
        this.Capacity = capacity;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getShopID() {
        return ShopID;
    }

    public void setShopID(String shopID) {
        this.ShopID = shopID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getProvinceID() {
        return ProvinceID;
    }

    public void setProvinceID(String provinceID) {
        this.ProvinceID = provinceID;
    }

    public String getAreaID() {
        return AreaID;
    }

    public void setAreaID(String areaID) {
        this.AreaID = areaID;
    }

    public String getBlock() {
        return Block;
    }

    public void setBlock(String block) {
        this.Block = block;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        this.Street = street;
    }

    public String getQada() {
        return Qada;
    }

    public void setQada(String qada) {
        this.Qada = qada;
    }

    public String getQasima() {
        return Qasima;
    }

    public void setQasima(String qasima) {
        this.Qasima = qasima;
    }

    public String getBuilding() {
        return Building;
    }

    public void setBuilding(String building) {
        this.Building = building;
    }

    public String getFloor() {
        return Floor;
    }

    public void setFloor(String floor) {
        this.Floor = floor;
    }

    public String getFlat() {
        return Flat;
    }

    public void setFlat(String flat) {
        this.Flat = flat;
    }

    public String getAddressNotes() {
        return AddressNotes;
    }

    public void setAddressNotes(String addressNotes) {
        this.AddressNotes = addressNotes;
    }

    public String getOrderNotes() {
        return OrderNotes;
    }

    public void setOrderNotes(String orderNotes) {
        this.OrderNotes = orderNotes;
    }
}
