/*
 * Links a cinema id (JSON key idCine) to the dates the movie shows there (key fechas). It travels
 * inside a Movie's parcel using the same presence-byte scheme for its list.
 */
package com.renvovik.cinesa.model.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MovieCinema implements Parcelable {

    @SerializedName("idCine")
    private int cinemaId;

    @SerializedName("fechas")
    private List<MovieSchedulerDate> dates;

    public MovieCinema() {

    }

    public int getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(int cinemaId) {
        this.cinemaId = cinemaId;
    }

    public List<MovieSchedulerDate> getDates() {
        return dates;
    }

    public void setDates(List<MovieSchedulerDate> dates) {
        this.dates = dates;
    }

    /**
     * Reads cinemaId, then a presence byte. The date list follows only when that byte is 1, so a
     * null list stays null.
     */
    protected MovieCinema(Parcel in) {
        cinemaId = in.readInt();
        if (in.readByte() == 0x01) {
            dates = new ArrayList<MovieSchedulerDate>();
            in.readList(dates, MovieSchedulerDate.class.getClassLoader());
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
        dest.writeInt(cinemaId);
        if (dates == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // The elements go through writeList, so MovieSchedulerDate must be a type that Parcel
            // can write. MovieSchedulerDate's class loader is used to read them back.
            dest.writeList(dates);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<MovieCinema> CREATOR = new Parcelable.Creator<MovieCinema>() {
        @Override
        public MovieCinema createFromParcel(Parcel in) {
            return new MovieCinema(in);
        }

        @Override
        public MovieCinema[] newArray(int size) {
            return new MovieCinema[size];
        }
    };
}
