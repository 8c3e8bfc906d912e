/*
 * A named cinema (JSON key "cinema") with its schedule split into dates (key "dates"). Its parcel
 * layout is the name, then a one-byte flag, then the date list when the flag is 0x01.
 * writeToParcel and the Parcel constructor must keep that order in step, and each date is rebuilt
 * through SchedulerDatabaseDate.
 */
package com.renvovik.cinesa.model.scheduler.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SchedulerDatabaseCinema implements Parcelable {

    @SerializedName("cinema")
    private String name;

    @SerializedName("dates")
    private List<SchedulerDatabaseDate> dates;

    public SchedulerDatabaseCinema() {

        // Only the date list gets a default here; the name stays null until it is set or parsed,
        // unlike SchedulerEntry, which defaults its name to an empty string.
        dates = new ArrayList<>();
    }

    public List<SchedulerDatabaseDate> getDates() {
        return dates;
    }

    public void setDates(List<SchedulerDatabaseDate> dates) {
        this.dates = dates;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Parcel
    protected SchedulerDatabaseCinema(Parcel in) {
        name = in.readString();
        if (in.readByte() == 0x01) {
            dates = new ArrayList<SchedulerDatabaseDate>();
            in.readList(dates, SchedulerDatabaseDate.class.getClassLoader());
        } else {
            dates = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null name can pass through, since Parcel.writeString accepts null and readString
        // returns it as null.
        dest.writeString(name);
        if (dates == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(dates);
        }
    }

    public static final Creator<SchedulerDatabaseCinema> CREATOR = new Creator<SchedulerDatabaseCinema>() {
        @Override
        public SchedulerDatabaseCinema createFromParcel(Parcel in) {
            return new SchedulerDatabaseCinema(in);
        }

        @Override
        public SchedulerDatabaseCinema[] newArray(int size) {
            return new SchedulerDatabaseCinema[size];
        }
    };
}
