/*
 * Represents one room in a schedule: its name from the JSON key sala and its showings from
 * sesiones. Each showing is a MovieSchedulerSession carrying an hour and a purchase link.
 */
package com.renvovik.cinesa.model.movie;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MovieSchedulerRoom {

    @SerializedName("sala")
    private String room;

    @SerializedName("sesiones")
    private List<MovieSchedulerSession> sessions;

    public MovieSchedulerRoom() {

    }

    public String getRoom() {
        return room;
    }

    public List<MovieSchedulerSession> getSessions() {
        return sessions;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setSessions(List<MovieSchedulerSession> sessions) {
        this.sessions = sessions;
    }
}
