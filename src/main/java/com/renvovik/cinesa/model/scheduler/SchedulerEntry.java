/*
 * One cinema's entry in the schedule, with the cinema name under "cine" and its sessions under
 * "se". Parceling writes the name, then a presence byte, then the session list, and the Parcel
 * constructor must read them in exactly that order. Each session is rebuilt through
 * SchedulerSession's CREATOR, which is found through its class loader.
 */
package com.renvovik.cinesa.model.scheduler;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SchedulerEntry implements Parcelable {

    @SerializedName("cine")
    private String cinema;

    @SerializedName("se")
    private List<SchedulerSession> sessions;

    public SchedulerEntry() {
        // Defaults keep a new entry non-null, with an empty name and no sessions.
        cinema = "";
        sessions = new ArrayList<>();
    }

    public String getCinema() {
        return cinema;
    }

    public List<SchedulerSession> getSessions() {
        return sessions;
    }

    public void setCinema(String cinema) {
        this.cinema = cinema;
    }

    public void setSessions(List<SchedulerSession> sessions) {
        this.sessions = sessions;
    }

    // Parcel
    protected SchedulerEntry(Parcel in) {
        cinema = in.readString();
        // This is read after the name because writeToParcel writes the name first; a flag other
        // than 0x01 restores a null session list.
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
        dest.writeString(cinema);
        if (sessions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(sessions);
        }
    }

    public static final Creator<SchedulerEntry> CREATOR = new Creator<SchedulerEntry>() {
        @Override
        public SchedulerEntry createFromParcel(Parcel in) {
            return new SchedulerEntry(in);
        }

        @Override
        public SchedulerEntry[] newArray(int size) {
            return new SchedulerEntry[size];
        }
    };
}
