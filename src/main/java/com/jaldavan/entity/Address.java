/*
 * Holds one address as plain strings, from province and area down to block, street, building,
 * floor and flat, plus free-text address and notes and a selected flag. Implementing Serializable
 * lets the whole object, the flag included, be written with Java serialization.
 */
package com.jaldavan.entity;

import java.io.Serializable;

public class Address implements Serializable {
    private String ID;
    /**
     * Starts as "5" rather than null, so an Address whose setProvinceID was never called still
     * reports that province id.
     */
    private String ProvinceID = "5";
    private String ProvinceName;
    /**
     * Starts as an empty string, not null, so string methods can be called on it before an area is
     * set.
     */
    private String AreaID = "";
    private String AreaName;
    private String Block;
    private String Street;
    private String Qada;
    private String Qasima;
    private String Building;
    private String Floor;
    private String Flat;
    /**
     * The field shares the class name; in this class the bare name Address in an expression refers
     * to this field, so getAddress and setAddress read and write the text.
     */
    private String Address;
    private String Notes;
    /**
     * Unlike the string fields, which stay null until set, this defaults to false.
     */
    private boolean Selected = false;

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        this.Notes = notes;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getProvinceID() {
        return ProvinceID;
    }

    public void setProvinceID(String provinceID) {
        this.ProvinceID = provinceID;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        this.ProvinceName = provinceName;
    }

    public String getAreaID() {
        return AreaID;
    }

    public void setAreaID(String AreaID) {
        this.AreaID = AreaID;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        this.AreaName = areaName;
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

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }
}
