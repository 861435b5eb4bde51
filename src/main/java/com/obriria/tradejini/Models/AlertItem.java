/*
 * Bean for one alert, with a getter and setter per field. Only the @Expose fields map from JSON
 * keys of the same names. The other fields can be filled only through their setters.
 */
package com.obriria.tradejini.Models;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One alert entry as parsed by Gson. Every field is a string, so values such as ntypeId are
 * compared as text, for example against "4".
 */
public class AlertItem {
    @Expose
    @SerializedName("ntypeId")
    private String ntypeId;

    @Expose
    @SerializedName("ncode")
    private String ncode;

    @Expose
    @SerializedName("ntext")
    private String ntext;

    @Expose
    @SerializedName("ntime")
    private String ntime;

    @Expose
    @SerializedName("acode")
    private String acode;

    @Expose
    @SerializedName("aname")
    private String aname;

    /**
     * Not annotated, so it is filled only through setArating when Gson is limited to exposed
     * fields.
     */
    private String arating;

    @Expose
    @SerializedName("aimg")
    private String aimg;


    /**
     * These two are also unannotated and are filled only through their setters in that case.
     */
    private String actm;
    private String acta;

    @Expose
    @SerializedName("isfol")
    private String isfol;

    @Expose
    @SerializedName("tfol")
    private String tfol;

    /**
     * Kept as a plain string, so any URL it holds is not checked here.
     */
    @Expose
    @SerializedName("dataurl")
    private String dataurl;

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * Not annotated, so when Gson is limited to exposed fields this is filled only through
     * setImage.
     */
    private Bitmap image;

    /**
     * Unannotated like the fields above. Its accessors are spelled getadesc and setadesc, in lower
     * case.
     */
    private String adesc;
    public String getIsfolnoti() {
        return isfolnoti;
    }

    public void setIsfolnoti(String isfolnoti) {
        this.isfolnoti = isfolnoti;
    }

    /**
     * This is the flag updateAlertListItem rewrites for a matched alert.
     */
    private String isfolnoti;

    public String getActm() {
        return actm;
    }

    public void setActm(String actm) {
        this.actm = actm;
    }

    public String getActa() {
        return acta;
    }

    public void setActa(String acta) {
        this.acta = acta;
    }

    public String getArating() {
        return arating;
    }

    public void setArating(String arating) {
        this.arating = arating;
    }

    public String getNtypeId() {
        return ntypeId;
    }

    public void setNtypeId(String ntypeId) {
        this.ntypeId = ntypeId;
    }

    public String getNcode() {
        return ncode;
    }

    public void setNcode(String ncode) {
        this.ncode = ncode;
    }

    public String getNtext() {
        return ntext;
    }

    public void setNtext(String ntext) {
        this.ntext = ntext;
    }

    public String getNtime() {
        return ntime;
    }

    public void setNtime(String ntime) {
        this.ntime = ntime;
    }

    public String getAcode() {
        return acode;
    }

    public void setAcode(String acode) {
        this.acode = acode;
    }

    public String getAname() {
        return aname;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public String getAimg() {
        return aimg;
    }

    public void setAimg(String aimg) {
        this.aimg = aimg;
    }

    public String getIsfol() {
        return isfol;
    }

    public void setIsfol(String isfol) {
        this.isfol = isfol;
    }

    public String getadesc() {
        return adesc;
    }

    public void setadesc(String adesc) {
        this.adesc = adesc;
    }

    public String getTfol() {
        return tfol;
    }

    public void setTfol(String tfol) {
        this.tfol = tfol;
    }

    public String getDataurl() {
        return dataurl;
    }

    public void setDataurl(String dataurl) {
        this.dataurl = dataurl;
    }
}
