/*
 * Holds one cinema's name and its sessions grouped into rooms, as built by SchedulerHelper; both
 * fields start non-null, with an empty name and an empty room list.
 */
package com.renvovik.cinesa.model.scheduler.helper;

import java.util.ArrayList;
import java.util.List;

public class SchedulerObject {

    private List<SchedulerRoom> mRooms;
    private String cinema;

    public SchedulerObject() {
        mRooms = new ArrayList<>();
        cinema = "";
    }

    public List<SchedulerRoom> getmRooms() {
        return mRooms;
    }

    public String getCinema() {
        return cinema;
    }

    public void setmRooms(List<SchedulerRoom> mRooms) {
        this.mRooms = mRooms;
    }

    public void setCinema(String cinema) {
        this.cinema = cinema;
    }
}
