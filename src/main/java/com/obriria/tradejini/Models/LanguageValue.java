/*
 * Holds one tag and three name strings, ename, hname and gname, with getters only; without
 * annotations Gson maps them by field name.
 */
package com.obriria.tradejini.Models;

public class LanguageValue {
    private String tag;

    public String getTag() {
        return tag;
    }

    public String getEname() {
        return ename;
    }

    public String getHname() {
        return hname;
    }

    public String getGname() {
        return gname;
    }

    private String ename;
    private String hname;
    private String gname;
}
