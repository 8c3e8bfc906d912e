/*
 * Gson fills the hour and the movie list from the billboard JSON. The Parcelable part lets an
 * entry travel between screens, rebuilt through CREATOR.
 */
package com.renvovik.cinesa.model.billboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvovik.cinesa.model.movie.Movie;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One session hour ("hora") of a cinema's billboard and the movies ("peliculas") shown at it.
 */
public class BillboardCinemaEntry implements Parcelable {
    @SerializedName("hora")
    private String hour;

    @SerializedName("peliculas")
    private List<Movie> movies;

    public BillboardCinemaEntry() {
    }

    public String getHour() {
        return hour;
    }

    public List<Movie> getMovies() {
        return movies;
    }

    /**
     * Reads in the order writeToParcel wrote: the hour, then a flag byte that tells a null list
     * (0x00) from a present one (0x01), then the movies themselves.
     */
    protected BillboardCinemaEntry(Parcel in) {
        hour = in.readString();
        if (in.readByte() == 0x01) {
            movies = new ArrayList<Movie>();
            in.readList(movies, Movie.class.getClassLoader());
        } else {
            movies = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hour);
        // A null list writes only the flag, so it comes back as null rather than as an empty list;
        // changing this order breaks the reading constructor.
        if (movies == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(movies);
        }
    }

    public static final Parcelable.Creator<BillboardCinemaEntry> CREATOR = new Parcelable.Creator<BillboardCinemaEntry>() {
        @Override
        public BillboardCinemaEntry createFromParcel(Parcel in) {
            return new BillboardCinemaEntry(in);
        }

        @Override
        public BillboardCinemaEntry[] newArray(int size) {
            return new BillboardCinemaEntry[size];
        }
    };
}
