/*
 * Root of the schedule parsed from JSON under "horarios", holding a list of per-cinema entries,
 * and it can also be passed between Android components as a Parcelable. The parcel form writes a
 * one-byte presence flag and then the list. The Parcel constructor reads them back in that same
 * order, so a null list survives the round trip as null.
 */
package com.renvovik.cinesa.model.scheduler;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Scheduler implements Parcelable {

    @SerializedName("horarios")
    private List<SchedulerEntry> entry;

    public Scheduler() {

        entry = new ArrayList<>();
    }

    public List<SchedulerEntry> getEntry() {
        return entry;
    }

    public void setEntry(List<SchedulerEntry> entry) {
        this.entry = entry;
    }

    // Parcel
    protected Scheduler(Parcel in) {
        // A 0x01 flag means writeToParcel wrote a list; any other value means the list was null
        // and no list data follows.
        if (in.readByte() == 0x01) {
            entry = new ArrayList<SchedulerEntry>();
            in.readList(entry, SchedulerEntry.class.getClassLoader());
        } else {
            entry = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (entry == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(entry);
        }
    }

    public static final Creator<Scheduler> CREATOR = new Creator<Scheduler>() {
        @Override
        public Scheduler createFromParcel(Parcel in) {
            return new Scheduler(in);
        }

        @Override
        public Scheduler[] newArray(int size) {
            return new Scheduler[size];
        }
    };
}
