/*
 * Represents one showing read from JSON: its time text from hora and its purchase link from
 * link_compra. Both stay null when their key is absent.
 */
package com.renvovik.cinesa.model.movie;

import com.google.gson.annotations.SerializedName;

public class MovieSchedulerSession {

    @SerializedName("hora")
    private String hour;

    @SerializedName("link_compra")
    private String link;

    public MovieSchedulerSession() {

    }

    public String getHour() {
        return hour;
    }

    public String getLink() {
        return link;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
