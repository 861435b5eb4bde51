/*
 * Gson model for an alert check reply: alerts come from key "b", error text from "err".
 */
package com.obriria.tradejini.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CheckAlert {

    @Expose
    @SerializedName("b")
    private List<AlertItem> alerts = new ArrayList<>();

    @Expose
    @SerializedName("err")
    private String err;

    /**
     * The list starts empty, so a reply without "b" yields an empty list, not null.
     */
    public List<AlertItem> getB() {
        return alerts;
    }

}
