/*
 * Holds the chart series that GetChartData carries in its d field, as lists of Double arrays,
 * Double lists, String lists and two strings. Getters hand out the live lists, so a caller that
 * adds to one changes this object.
 */
package com.obriria.tradejini.Models;

import java.util.ArrayList;
import java.util.List;

public class ChartData {

    /**
     * These four start null, unlike the lists declared below, which start as empty ArrayLists.
     */
    private List<Double[]> TCArr = null;
    private List<Double[]> TVArr = null;
    private List<Double> TOHLCArr = null;
    private List<Double[]> TArrOHLC = null;
    private List<String> TArrOHLC_N = new ArrayList<>();
    private List<Double> ArrOHLC_NScrip = new ArrayList<>();
    private List<String> TArrOHLC_TSensex = new ArrayList<>();
    private List<Double> TArrOHLC_RSensex = new ArrayList<>();

    /**
     * Returns the stored list itself, not a copy; a setter given null makes this return null.
     */
    public List<String> getTArrOHLC_TSensex() {
        return TArrOHLC_TSensex;
    }

    public void setTArrOHLC_TSensex(List<String> TArrOHLC_TSensex) {
        this.TArrOHLC_TSensex = TArrOHLC_TSensex;
    }

    public String getRecive() {
        return Recive;
    }

    private String Recive;
    private String Recive_N;

    public String getRecive_N() {
        return Recive_N;
    }

    public void setRecive_N(String recive_N) {
        Recive_N = recive_N;
    }

    public List<Double> getTArrOHLC_RSensex() {
        return TArrOHLC_RSensex;
    }

    public void setTArrOHLC_RSensex(List<Double> TArrOHLC_RSensex) {
        this.TArrOHLC_RSensex = TArrOHLC_RSensex;
    }
    /**
     * The Nifty String and Double lists are separate objects, and nothing here keeps their sizes
     * equal.
     */
    private List<String> TArrOHLC_TNifty = new ArrayList<>();
    private List<Double> TArrOHLC_RNifty=new ArrayList<>();


    public List<String> getTArrOHLC_TNifty() {
        return TArrOHLC_TNifty;
    }

    public void setTArrOHLC_TNifty(List<String> TArrOHLC_TNifty) {
        this.TArrOHLC_TNifty = TArrOHLC_TNifty;
    }

    public List<Double> getTArrOHLC_RNifty() {
        return TArrOHLC_RNifty;
    }

    public void setTArrOHLC_RNifty(List<Double> TArrOHLC_RNifty) {
        this.TArrOHLC_RNifty = TArrOHLC_RNifty;
    }

    public List<String> getTArrOHLC_N() {
        return TArrOHLC_N;
    }

    public void setTArrOHLC_N(List<String> TArrOHLC_N) {
        this.TArrOHLC_N = TArrOHLC_N;
    }

    public List<Double> getArrOHLC_NScrip() {
        return ArrOHLC_NScrip;
    }

    public void setArrOHLC_NScrip(List<Double> ArrOHLC_NScrip) {
        this.ArrOHLC_NScrip = ArrOHLC_NScrip;
    }

}
