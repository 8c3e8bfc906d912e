/*
 * Holds the schedule dates that Gson reads from a JSON fechas key; the list stays null until it is
 * parsed or set.
 */
package com.renvovik.cinesa.model.movie;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MovieScheduler {

    @SerializedName("fechas")
    private List<MovieSchedulerDate> dates;

    public MovieScheduler() {

    }

    public List<MovieSchedulerDate> getDates() {
        return dates;
    }

    public void setDates(List<MovieSchedulerDate> dates) {
        this.dates = dates;
    }
}
