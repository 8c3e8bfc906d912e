package com.renvovik.cinesa.model.scheduler.helper;

/**
 * One session of a room after grouping: its hour, type and buy link.
 */
public class SchedulerRoomEntry {

    /**
     * Plain holder filled through the setters. Every field is null until it is set.
     */
    private String hour;
    private String type;
    private String url;

    public SchedulerRoomEntry() {
    }

    public String getHour() {
        return hour;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
