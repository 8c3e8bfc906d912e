/*
 * One showing, with its hour, type, room and a link, mapped from the short JSON keys "hora",
 * "tipo", "sala" and "ao". It is the leaf of both the per-cinema schedule and the date-based
 * database. SchedulerHelper regroups these sessions by room.
 */
package com.renvovik.cinesa.model.scheduler;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SchedulerSession implements Parcelable {

    @SerializedName("hora")
    private String hour;

    @SerializedName("tipo")
    private String type;

    @SerializedName("sala")
    private String room;

    @SerializedName("ao")
    private String link;

    public SchedulerSession() {

        // Every field starts as an empty string rather than null.
        hour = "";
        type = "";
        room = "";
        link = "";
    }

    public String getHour() {
        return hour;
    }

    public String getType() {
        return type;
    }

    public String getRoom() {
        return room;
    }

    public String getLink() {
        return link;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setLink(String link) {
        this.link = link;
    }

    // Parcel
    protected SchedulerSession(Parcel in) {
        // Fields are read in the same order that writeToParcel writes them: hour, type, room,
        // link. Changing one order without the other shifts every value into the wrong field.
        hour = in.readString();
        type = in.readString();
        room = in.readString();
        link = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hour);
        dest.writeString(type);
        dest.writeString(room);
        dest.writeString(link);
    }

    public static final Creator<SchedulerSession> CREATOR = new Creator<SchedulerSession>() {
        @Override
        public SchedulerSession createFromParcel(Parcel in) {
            return new SchedulerSession(in);
        }

        @Override
        public SchedulerSession[] newArray(int size) {
            return new SchedulerSession[size];
        }
    };
}
