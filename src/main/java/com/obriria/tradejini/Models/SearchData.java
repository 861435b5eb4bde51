/*
 * Gson-mapped wrapper for a search response: three lists of SearchArray entries under the keys i,
 * u and d, plus an error message under err.
 */
package com.obriria.tradejini.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchData {

    /**
     * Starts as an empty list, so when Gson builds the object through the no-argument constructor,
     * a response missing the key leaves an empty list rather than null. The same holds for u and
     * d.
     */
    @SerializedName("i")
    @Expose
    private List<SearchArray> i = new ArrayList<SearchArray>();
    @SerializedName("u")
    @Expose
    private List<SearchArray> u = new ArrayList<SearchArray>();
    @SerializedName("d")
    @Expose
    private List<SearchArray> d = new ArrayList<SearchArray>();
    @Expose
    @SerializedName("err")
    private String err;

    public List<SearchArray> getI() {
        return i;
    }

    public List<SearchArray> getU() {
        return u;
    }

    public List<SearchArray> getD() {
        return d;
    }

    public String getErr() {
        return err;
    }

    /**
     * The only setter, letting code outside the parser record an error on the same object.
     */
    public void setErr(String err) {
        this.err = err;
    }
}
