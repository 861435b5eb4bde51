/*
 * Holds three strings, gc, gm and cn; getGroupCode reads gc and getGroupMember reads gm, while
 * their setters keep the short names setGc and setGm.
 */
package com.obriria.tradejini.Models;

public class GroupModel {
    public String getGroupCode() {
        return gc;
    }

    public void setGc(String gc) {
        this.gc = gc;
    }

    public String getGroupMember() {
        return gm;
    }

    public void setGm(String gm) {
        this.gm = gm;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    private String gc;
    private String gm;
    private String cn;

}
