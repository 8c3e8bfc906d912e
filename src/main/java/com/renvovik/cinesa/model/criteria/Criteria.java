/*
 * Holds the choices a user has made while browsing showtimes, such as cinema, date, movie, mode
 * and session, and carries them between Android components as a Parcelable. toUrl turns the
 * cinema, date and movie into the showtimes query for the web service, and asks by city when no
 * cinema is chosen. The Parcel constructor and writeToParcel must read and write the fields in the
 * same order.
 */
package com.renvovik.cinesa.model.criteria;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.configuration.impl.ConfigurationManager;
import com.renvovik.cinesa.model.movie.Movie;

/**
 * Modelo para la administración del listado de criterios establecidos. Se usa
 * para guardar el criterio seleccionado por parte del cliente, tales como cine,
 * fecha, película, etc.
 */

public class Criteria implements Parcelable {

    public static final int CURRENT_BILLBOARD = 0;
    public static final int COMING_BILLBOARD = 2;
    public static final int EVENTS_BILLBOARD = 3;
    public static final int IMAX_BILLBOARD = 6;
    public static final int ISENS_BILLBOARD = 7;
    public static final int NORMAL_BILLBOARD = 9;
    public static final int CINEMA_BILLBOARD = 10;
    public static final int SESSION_BILLBOARD = 11;
    public static final int IMAXISENS_BILLBOARD = 8;
    public static final int IMAXISENS_CURRENT_BILLBOARD = 4;
    public static final int IMAXISENS_COMING_BILLBOARD = 5;
    public static final int RELEASE_BILLBOARD = 1;
    /**
     * Constante para las peliculas en Normal
     */
    public static final int NORMAL = 0;
    /**
     * Constante para las peliculas en iMax
     */
    public static final int IMAX = 1;
    /**
     * Constante para las peliculas en iSens
     */
    public static final int ISENS = 2;
    /**
     * Android uses CREATOR to rebuild Criteria objects from a Parcel through the protected
     * constructor and to allocate arrays of them.
     */
    public static final Creator<Criteria> CREATOR = new Creator<Criteria>() {
        @Override
        public Criteria createFromParcel(Parcel in) {
            return new Criteria(in);
        }

        @Override
        public Criteria[] newArray(int size) {
            return new Criteria[size];
        }
    };
    private String date;
    private int idCinema;
    private String idMovie;
    private int mode;
    private int poblation;
    private Movie movie;

    private int from;

    private String session;

    private boolean isImax;

    private boolean isIsens;

    /**
     * Starts with the given cinema and mode and empty values elsewhere; the empty date makes toUrl
     * take a date from the movie later.
     */
    public Criteria(int idCinema, int mode) {
        this.date = "";
        this.idCinema = idCinema;
        this.idMovie = "";
        this.mode = mode;
        this.poblation = 0;
        this.from = 0;
        this.session = "";
        this.movie = new Movie();
        this.isImax = false;
        this.isIsens = false;
    }

    /**
     * Same defaults as the other constructor, with cinema 0 and mode NORMAL, so toUrl would query
     * by the user's city.
     */
    public Criteria() {
        this.date = "";
        this.idCinema = 0;
        this.idMovie = "";
        this.mode = NORMAL;
        this.poblation = 0;
        this.from = 0;
        this.session = "";
        this.movie = new Movie();
        this.isImax = false;
        this.isIsens = false;
    }

    public String getDate() {
        return date;
    }

    public int getIdCinema() {
        return idCinema;
    }

    public String getIdMovie() {
        return idMovie;
    }

    public int getMode() {
        return mode;
    }

    public int getPoblation() {
        return poblation;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIdCinema(int idCinema) {
        this.idCinema = idCinema;
    }

    public void setIdMovie(String idMovie) {
        this.idMovie = idMovie;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPoblation(int poblation) {
        this.poblation = poblation;
    }

    public String toUrl() {
        // ex is 2 for IMAX movies and 1 for iSens ones, and 0 otherwise; the iSens check runs
        // second, so a movie flagged for both sends 1.
        int ex = 0;
        if (movie.isIsimax() || movie.isIsimaxprox()) {
            ex = 2;
        }
        if (movie.isIsisens() || movie.isIsisensprox()) {
            ex = 1;
        }
        // An empty date is replaced by the movie's first valid date at this cinema and stored in
        // the field, so later calls and the parcel reuse that date.
        if (date.equals("")) {
            date = movie.getFirstValidDate(idCinema);
        }
        // Sin cine seleccionado se consulta por la ciudad del usuario
        if (idCinema == 0) {
            return BaseApplication.getContext().getResources().getString(R.string.webservice_base_url) + "/?accion=horarios" +
                    "&ciudad=" + ConfigurationManager.Instance().getUser().getZone() +
                    "&fecha=" + date +
                    "&pelicula=" + movie.getIdGroup() +
                    "&ex=" + ex;
        } else {
            // Any non-zero id, negative included, is sent as the cine parameter; this branch
            // differs from the other only in sending cine in place of ciudad with the user's zone.
            return BaseApplication.getContext().getResources().getString(R.string.webservice_base_url) + "/?accion=horarios" +
                    "&cine=" + idCinema +
                    "&fecha=" + date +
                    "&pelicula=" + movie.getIdGroup() +
                    "&ex=" + ex;
        }
    }

    public Movie getMovie() {
        return movie;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Movie is written first with writeValue and read back first in the Parcel constructor;
        // all ten values must keep this exact order on both sides, or they land in the wrong
        // fields.
        dest.writeValue(this.movie);

        dest.writeString(this.date);
        dest.writeInt(this.idCinema);
        dest.writeString(this.idMovie);
        dest.writeInt(this.mode);
        dest.writeInt(this.poblation);
        dest.writeInt(this.from);
        dest.writeString(this.session);
        // Each boolean travels as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isImax ? 1 : 0));
        dest.writeByte((byte) (isIsens ? 1 : 0));
    }

    protected Criteria(Parcel in) {

        // Passing Movie's class loader lets readValue recreate the Movie instance written by
        // writeValue.
        this.movie = (Movie) in.readValue(Movie.class.getClassLoader());
        this.date = in.readString();
        this.idCinema = in.readInt();
        this.idMovie = in.readString();
        this.mode = in.readInt();
        this.poblation = in.readInt();
        this.from = in.readInt();
        this.session = in.readString();
        // Any non-zero byte reads back as true.
        this.isImax = (in.readByte() != 0);
        this.isIsens = (in.readByte() != 0);
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public boolean isImax() {
        return isImax;
    }

    public void setImax(boolean isImax) {
        this.isImax = isImax;
    }

    public boolean isIsens() {
        return isIsens;
    }

    public void setIsens(boolean isIsens) {
        this.isIsens = isIsens;
    }
}
