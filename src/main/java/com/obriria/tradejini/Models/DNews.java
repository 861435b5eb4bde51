/*
 * Gson model for one news item: title, link, publish date and description, each read from the JSON
 * key of the same name and kept as text.
 */
package com.obriria.tradejini.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DNews  {
    @Expose
    @SerializedName("Title")
    private String Title;

    @Expose
    @SerializedName("Link")
    private String Link;

    @Expose
    @SerializedName("PublishDate")
    private String PublishDate;

    @Expose
    @SerializedName("Description")
    private String Description;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    /**
     * The publish date stays the raw string from the reply; nothing here parses it.
     */
    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
