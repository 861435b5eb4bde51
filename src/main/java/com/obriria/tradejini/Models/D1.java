/*
 * Holds the tables carried in GetStockDetail's d field: private lists of String lists reached only
 * through getters and setters, plus a Type string. Each list starts empty and each getter returns
 * the stored list itself, so a caller's changes to it show in this object.
 */
package com.obriria.tradejini.Models;

import java.util.ArrayList;
import java.util.List;

public class D1 {

    private List<List<String>> AArr  = new ArrayList<>();
    private List<List<String>> BArr  = new ArrayList<>();
    private List<List<String>> WArr  = new ArrayList<>();
    private List<List<String>> mArr  = new ArrayList<>();

    /**
     * Lower-case m gives the accessor names getmArr and setmArr.
     */
    public List<List<String>> getmArr() {
        return mArr;
    }

    public void setmArr(List<List<String>> mArr) {
        this.mArr = mArr;
    }



    /**
     * GArr and gArr are two distinct fields that differ only in case; getGArr reads the first and
     * getgArr the second, so mixing them up reads the wrong table.
     */
    private List<List<String>> GArr  = new ArrayList<>();
    private List<List<String>> gArr  = new ArrayList<>();
    private List<List<String>> XArr  = new ArrayList<>();
    private List<List<String>> ZArr  = new ArrayList<>();
    /**
     * B2Arr to B5Arr are four separate lists with their own accessors; none is derived from BArr.
     */
    private List<List<String>> B2Arr  = new ArrayList<>();
    private List<List<String>> B3Arr  = new ArrayList<>();
    private List<List<String>> B4Arr  = new ArrayList<>();
    private List<List<String>> B5Arr  = new ArrayList<>();






    /**
     * Starts null until setType is called.
     */
    private String Type;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public List<List<String>> getAArr() {
        return AArr;
    }

    public void setAArr(List<List<String>> AArr) {
        this.AArr = AArr;
    }

    public List<List<String>> getBArr() {
        return BArr;
    }

    public void setBArr(List<List<String>> BArr) {
        this.BArr = BArr;
    }

    public List<List<String>> getWArr() {
        return WArr;
    }

    public void setWArr(List<List<String>> WArr) {
        this.WArr = WArr;
    }

    public List<List<String>> getGArr() {
        return GArr;
    }

    public void setGArr(List<List<String>> GArr) {
        this.GArr = GArr;
    }

    public List<List<String>> getgArr() {
        return gArr;
    }

    public void setgArr(List<List<String>> gArr) {
        this.gArr = gArr;
    }

    public List<List<String>> getXArr() {
        return XArr;
    }

    public void setXArr(List<List<String>> XArr) {
        this.XArr = XArr;
    }

    public List<List<String>> getZArr() {
        return ZArr;
    }

    /**
     * Setters store the passed reference; passing null makes the matching getter return null.
     */
    public void setZArr(List<List<String>> zArr) {
        ZArr = zArr;
    }

    public List<List<String>> getB2Arr() {
        return B2Arr;
    }

    public void setB2Arr(List<List<String>> b2Arr) {
        B2Arr = b2Arr;
    }

    public List<List<String>> getB3Arr() {
        return B3Arr;
    }

    public void setB3Arr(List<List<String>> b3Arr) {
        B3Arr = b3Arr;
    }

    public List<List<String>> getB4Arr() {
        return B4Arr;
    }

    public void setB4Arr(List<List<String>> b4Arr) {
        B4Arr = b4Arr;
    }

    public List<List<String>> getB5Arr() {
        return B5Arr;
    }

    public void setB5Arr(List<List<String>> b5Arr) {
        B5Arr = b5Arr;
    }
}
