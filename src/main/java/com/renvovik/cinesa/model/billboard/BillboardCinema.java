/*
 * Holds billboard entries parsed from the "cartelera" key and flattens them into a Billboard whose
 * movies carry their entry's hour. toBillboard changes the entries' own Movie objects, so the
 * Billboard and this object share them.
 */
package com.renvovik.cinesa.model.billboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvovik.cinesa.model.movie.Movie;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BillboardCinema implements Parcelable {
    @SerializedName("cartelera")
    private List<BillboardCinemaEntry> billboard;

    public BillboardCinema() {
    }

    /**
     * Needs billboard to be non-null and each entry to hold at least one movie, since get(0) on an
     * empty list throws.
     */
    public Billboard toBillboard() {
        Billboard b = new Billboard();
        for (BillboardCinemaEntry bce : billboard) {
            String hour = bce.getHour();
            for (Movie m : bce.getMovies()) {
                // Both flags are cleared for every movie first so values from an earlier call
                // cannot linger.
                m.setHour(hour);
                m.setSection(false);
                m.setFirst(false);
                b.getMovies().add(m);
            }
            //isFirstEntry
            bce.getMovies().get(0).setSection(true);
            bce.getMovies().get(0).setFirst(true);
        }
        return b;
    }

    public List<BillboardCinemaEntry> getBillboard() {
        return billboard;
    }

    public void setBillboard(List<BillboardCinemaEntry> billboard) {
        this.billboard = billboard;
    }

    /**
     * Reads a presence byte and then the list, mirroring writeToParcel; any byte other than 0x01
     * restores null.
     */
    protected BillboardCinema(Parcel in) {
        if (in.readByte() == 0x01) {
            billboard = new ArrayList<BillboardCinemaEntry>();
            in.readList(billboard, BillboardCinemaEntry.class.getClassLoader());
        } else {
            billboard = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (billboard == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(billboard);
        }
    }

    public static final Parcelable.Creator<BillboardCinema> CREATOR = new Parcelable.Creator<BillboardCinema>() {
        @Override
        public BillboardCinema createFromParcel(Parcel in) {
            return new BillboardCinema(in);
        }

        @Override
        public BillboardCinema[] newArray(int size) {
            return new BillboardCinema[size];
        }
    };
}
