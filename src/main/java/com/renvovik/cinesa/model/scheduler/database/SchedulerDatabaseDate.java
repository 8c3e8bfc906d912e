/*
 * One date string (JSON key "date") with the sessions shown on it (key "sessions"), reusing
 * SchedulerSession from the per-cinema schedule. It forms the bottom level of SchedulerDatabase,
 * below SchedulerDatabaseCinema. Parceling writes the date, then a presence byte, then the session
 * list, and reads them back in the same order.
 */
package com.renvovik.cinesa.model.scheduler.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvovik.cinesa.model.scheduler.SchedulerSession;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SchedulerDatabaseDate implements Parcelable {

    @SerializedName("date")
    private String date;

    @SerializedName("sessions")
    private List<SchedulerSession> sessions;

    public SchedulerDatabaseDate() {

        // The session list starts empty, and the date stays null until it is assigned.
        sessions = new ArrayList<>();
    }

    public List<SchedulerSession> getSessions() {
        return sessions;
    }

    public void setSessions(List<SchedulerSession> sessions) {
        this.sessions = sessions;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    // Parcel
    protected SchedulerDatabaseDate(Parcel in) {
        date = in.readString();
        // Reading the flag after the date mirrors writeToParcel. A flag of 0x01 means a list
        // follows; any other value leaves sessions null, so readers must allow a null list after
        // unparceling.
        if (in.readByte() == 0x01) {
            sessions = new ArrayList<SchedulerSession>();
            in.readList(sessions, SchedulerSession.class.getClassLoader());
        } else {
            sessions = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        if (sessions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(sessions);
        }
    }

    public static final Creator<SchedulerDatabaseDate> CREATOR = new Creator<SchedulerDatabaseDate>() {
        @Override
        public SchedulerDatabaseDate createFromParcel(Parcel in) {
            return new SchedulerDatabaseDate(in);
        }

        @Override
        public SchedulerDatabaseDate[] newArray(int size) {
            return new SchedulerDatabaseDate[size];
        }
    };
}
