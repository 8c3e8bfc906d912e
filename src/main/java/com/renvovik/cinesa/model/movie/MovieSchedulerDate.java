/*
 * Gson fills the date text from the JSON, and the parcel holds that single string, so an entry
 * survives being passed between screens.
 */
package com.renvovik.cinesa.model.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One date ("fecha", dd/MM/yyyy) on which a cinema shows the movie. Parcelled inside MovieCinema.
 */
public class MovieSchedulerDate implements Parcelable {

    @SerializedName("fecha")
    private String date;

    public MovieSchedulerDate() {

    }

    public String getDate() {
        return date;
    }

    /**
     * Reads back the one string writeToParcel writes; a null date is carried through as null.
     */
    protected MovieSchedulerDate(Parcel in) {
        date = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added later must be written here and read in the same order in the constructor
        // above.
        dest.writeString(date);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<MovieSchedulerDate> CREATOR = new Parcelable.Creator<MovieSchedulerDate>() {
        @Override
        public MovieSchedulerDate createFromParcel(Parcel in) {
            return new MovieSchedulerDate(in);
        }

        @Override
        public MovieSchedulerDate[] newArray(int size) {
            return new MovieSchedulerDate[size];
        }
    };
}
