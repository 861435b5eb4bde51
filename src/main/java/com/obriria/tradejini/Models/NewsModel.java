/*
 * Gson model for a news reply: the list of DNews items sits under key "d" and starts empty, so an
 * absent key gives an empty list.
 */
package com.obriria.tradejini.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewsModel {
    @Expose
    @SerializedName("d")
    private List<DNews> newsItems = new ArrayList<>();

    public List<DNews> getD() {
        return newsItems;
    }

    public void setD(List<DNews> newsItems) {
        this.newsItems = newsItems;
    }



}
