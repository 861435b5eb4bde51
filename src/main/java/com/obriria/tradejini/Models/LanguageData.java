/*
 * Gson model for language text: three LanguageValue lists under keys "i", "u" and "d", and an
 * error string under "err".
 */
package com.obriria.tradejini.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LanguageData {
    @Expose
    @SerializedName("err")
    private String err;
    @Expose
    @SerializedName("i")
    private List<LanguageValue> internalValues = new ArrayList<>();
    @Expose
    @SerializedName("u")
    private List<LanguageValue> userValues = new ArrayList<>();
    @Expose
    @SerializedName("d")
    private List<LanguageValue> dataValues = new ArrayList<>();

    /**
     * No setters exist, so the lists are filled only by Gson; each starts empty, so an absent key
     * yields an empty list.
     */
    public List<LanguageValue> getI() {
        return internalValues;
    }

    public List<LanguageValue> getU() {
        return userValues;
    }

    public List<LanguageValue> getD() {
        return dataValues;
    }

    public String getErr() {
        return err;
    }
}
