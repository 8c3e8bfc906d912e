/*
 * Top of a second schedule layout, keyed first by cinema and then by date: a list of cinemas under
 * the JSON key "cinemas", each holding dated session lists. Like Scheduler, it parcels as a
 * presence byte followed by the list. The Parcel constructor reverses that and restores a null
 * list as null.
 */
package com.renvovik.cinesa.model.scheduler.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SchedulerDatabase implements Parcelable {

    @SerializedName("cinemas")
    private List<SchedulerDatabaseCinema> cinemas;

    public SchedulerDatabase() {

        // A new instance starts with an empty cinema list, not null.
        cinemas = new ArrayList<>();
    }

    public List<SchedulerDatabaseCinema> getCinemas() {
        return cinemas;
    }

    public void setCinemas(List<SchedulerDatabaseCinema> cinemas) {
        this.cinemas = cinemas;
    }

    // Parcel
    protected SchedulerDatabase(Parcel in) {
        // Only the flag 0x01 means a list follows; each element is rebuilt through
        // SchedulerDatabaseCinema's class loader.
        if (in.readByte() == 0x01) {
            cinemas = new ArrayList<SchedulerDatabaseCinema>();
            in.readList(cinemas, SchedulerDatabaseCinema.class.getClassLoader());
        } else {
            cinemas = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (cinemas == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(cinemas);
        }
    }

    public static final Creator<SchedulerDatabase> CREATOR = new Creator<SchedulerDatabase>() {
        @Override
        public SchedulerDatabase createFromParcel(Parcel in) {
            return new SchedulerDatabase(in);
        }

        @Override
        public SchedulerDatabase[] newArray(int size) {
            return new SchedulerDatabase[size];
        }
    };
}
