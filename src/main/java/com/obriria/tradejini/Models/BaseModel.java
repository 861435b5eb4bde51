/*
 * Gson model for a reply carrying a success flag under key "b" and an error text under key "err".
 */
package com.obriria.tradejini.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseModel {
    @Expose
    @SerializedName("b")
    private boolean success ;

    @Expose
    @SerializedName("err")
    private String err ;

    /**
     * Reads the "b" flag; a reply without that key leaves it false.
     */
    public boolean isB() {
        return success;
    }

    public void setB(boolean success) {
        this.success = success;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }
}
