/*
 * Read-only record of one search result entry: thirty-one text fields, each with a getter, and no
 * setter or constructor. Nothing in the class ever assigns a field. Fields only get values when a
 * reflection-based parser such as Gson fills them, as happens for the lists in SearchData. Any
 * getter returns null for a field the source data left out.
 */
package com.obriria.tradejini.Models;

public class SearchArray {

    private String scode;
    private String ex;
    private String extyp;
    private String name;
    private String strickr;
    private String expiry;
    private String cptypint;
    private String tcksize;
    private String lotsize;
    private String ultoken;
    private String series;
    private String ofistypint;
    private String calvl;
    private String sortname;
    private String stdt;
    private String enddt;
    private String delStdt;
    private String delEnddt;
    private String tendStdt;
    private String tendEnddt;
    private String maxsingleval;
    private String maxsingleqty;
    private String factor;
    private String ttindicator;
    private String buymargin;
    private String sellmargin;
    private String noofunit;
    private String unit;
    private String delunit;
    private String delqty;
    private String grpid;

    /**
     * Every field is a String whatever the data holds, so a caller needing a number must parse it
     * and handle null or unparsable text itself.
     */
    public String getScode() {
        return scode;
    }

    public String getEx() {
        return ex;
    }

    public String getExtyp() {
        return extyp;
    }

    public String getName() {
        return name;
    }

    public String getStrickr() {
        return strickr;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getCptypint() {
        return cptypint;
    }

    public String getTcksize() {
        return tcksize;
    }

    public String getLotsize() {
        return lotsize;
    }

    public String getUltoken() {
        return ultoken;
    }

    public String getSeries() {
        return series;
    }

    public String getOfistypint() {
        return ofistypint;
    }

    public String getCalvl() {
        return calvl;
    }

    public String getSortname() {
        return sortname;
    }

    public String getStdt() {
        return stdt;
    }

    public String getEnddt() {
        return enddt;
    }

    public String getDelStdt() {
        return delStdt;
    }

    public String getDelEnddt() {
        return delEnddt;
    }

    public String getTendStdt() {
        return tendStdt;
    }

    public String getTendEnddt() {
        return tendEnddt;
    }

    public String getMaxsingleval() {
        return maxsingleval;
    }

    public String getMaxsingleqty() {
        return maxsingleqty;
    }

    public String getFactor() {
        return factor;
    }

    public String getTtindicator() {
        return ttindicator;
    }

    public String getBuymargin() {
        return buymargin;
    }

    public String getSellmargin() {
        return sellmargin;
    }

    public String getNoofunit() {
        return noofunit;
    }

    public String getUnit() {
        return unit;
    }

    public String getDelunit() {
        return delunit;
    }

    public String getDelqty() {
        return delqty;
    }

    public String getGrpid() {
        return grpid;
    }

}
