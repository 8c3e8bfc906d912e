/*
 * Holds one movie that Gson fills from JSON with Spanish keys through the SerializedName
 * annotations, and that Android passes between components as a Parcelable. Most String getters
 * return the stored text through CinesaUtils.sanitizeString. The genre, director, actor and
 * duration getters return Html-built Spanned labels instead of raw values. Each MovieCinema in
 * cinemas ties a cinema id to its showing dates, which getFirstValidDate and getDatesByCinema
 * read. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.renvovik.cinesa.model.movie;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;

import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.utils.CinesaUtils;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Movie implements Parcelable {

    @SerializedName("idpelicula")
    private String idMovie;

    @SerializedName("idgrupo")
    private String idGroup;

    @SerializedName("titulo")
    private String title;

    @SerializedName("trailer")
    private String trailer;

    @SerializedName("isevento")
    private boolean isEvent;

    @SerializedName("duracion")
    private int duration;

    @SerializedName("pais")
    private String country;

    @SerializedName("estreno")
    private String release;

    @SerializedName("imagespath")
    private String imagespath;

    @SerializedName("genero")
    private String genre;

    @SerializedName("directores")
    private String directors;

    @SerializedName("actores")
    private String actors;

    @SerializedName("votos_num")
    private int numVotes;

    @SerializedName("votos_media")
    private float meanVotes;

    @SerializedName("id_clasificacion")
    private int rateId;

    /**
     * Classification as text, kept apart from the numeric rateId; getRateAsInteger parses this
     * text and never reads rateId.
     */
    @SerializedName("clasificacion")
    private String rate;

    @SerializedName("isprox")
    private boolean isComing;

    @SerializedName("iscartelera")
    private boolean isBillboard;

    @SerializedName("isestreno")
    private boolean isRelease;

    @SerializedName("posicion")
    private int position;

    @SerializedName("sinopsis")
    private String synopsis;

    /**
     * Stays null unless JSON or setCinemas fills it, because the no-arg constructor does not set
     * it. Both date helpers loop over it with no null check, so it must be set before they are
     * called.
     */
    @SerializedName("cines")
    private List<MovieCinema> cinemas;

    @SerializedName("isisens")
    private boolean isisens;

    @SerializedName("isimax")
    private boolean isimax;

    @SerializedName("isisensprox")
    private boolean isisensprox;

    @SerializedName("isimaxprox")
    private boolean isimaxprox;

    @SerializedName("observaciones")
    private String observaciones;

    @SerializedName("url_web")
    private String url;

    @SerializedName("isfirst")
    private boolean isFirst;

    /**
     * Has no SerializedName, so Gson matches it by its field name. It is still parceled, as the
     * last byte written.
     */
    private boolean isSection;

    /**
     * Like cinema below, this field is neither annotated nor parceled, so a Movie rebuilt from a
     * Parcel has both set to null.
     */
    private String hour;

    private String cinema;

    /**
     * Gives most String fields "" so their getters start non-null. url, hour, cinema, trailer
     * aside, cinemas stay null, and unlisted booleans keep Java's false. Gson calls a no-arg
     * constructor when one exists, so keys missing from the JSON keep these defaults.
     */
    public Movie() {
        idMovie = "";
        idGroup = "";
        title = "";
        isEvent = false;
        duration = 0;
        country = "";
        release = "";
        imagespath = "";
        genre = "";
        directors = "";
        trailer = "";
        actors = "";
        numVotes = 0;
        meanVotes = 0;
        rateId = 0;
        rate = "";
        isSection = false;
        position = 0;
        synopsis = "";
        observaciones = "";
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getIdMovie() {
        // Returns the stored id through CinesaUtils.sanitizeString rather than the raw field, as
        // the other sanitized String getters below do.
        return CinesaUtils.sanitizeString(idMovie);
    }

    public String getIdGroup() {
        return CinesaUtils.sanitizeString(idGroup);
    }

    public String getTitle() {
        return CinesaUtils.sanitizeString(title);
    }

    public boolean isEvent() {
        return isEvent;
    }

    public int getDuration() {
        return duration;
    }

    public Spanned getDurationAsString() {
        // Builds a label with a bold black caption followed by the number and "minutos". A
        // duration of 0 still yields the full label ending in "0 minutos".
        return Html.fromHtml("<font color=\"#000000\"><b>Duración</b>:</font> " + String.valueOf(duration) + " minutos");
    }

    public String getCountry() {
        return CinesaUtils.sanitizeString(country);
    }

    public String getRelease() {
        return CinesaUtils.sanitizeString(release);
    }

    public String getImagespath() {
        return CinesaUtils.sanitizeString(imagespath);
    }

    public Spanned getGenre() {
        // Returns the caption plus the value, not the raw genre text, so callers cannot read the
        // genre back on its own. getDirectors and getActors follow the same pattern with their own
        // captions.
        return Html.fromHtml("<font color=\"#000000\"><b>Género</b>:</font> " + CinesaUtils.sanitizeString( genre));
    }

    public Spanned getDirectors() {
        return  Html.fromHtml("<font color=\"#000000\"><b>Director</b>:</font> " + CinesaUtils.sanitizeString(directors));
    }

    public Spanned getActors() {
        return Html.fromHtml("<font color=\"#000000\"><b>Actores</b>:</font> " + CinesaUtils.sanitizeString( actors ));
    }

    public String getNumVotes() {
        // Returns the count as text; for example, a count of 0 becomes "0".
        return String.valueOf(numVotes);
    }

    public float getMeanVotes() {
        return meanVotes;
    }

    public int getRateId() {
        return rateId;
    }

    public String getRate() {
        return CinesaUtils.sanitizeString(rate);
    }

    /**
     * A decimal rate such as "12.0" parses as a float and truncates to 12; non-numeric or null
     * text gives 0.
     */
    public int getRateAsInteger() {
        try {
            return Float.valueOf(rate).intValue();
        }
        catch(Exception e) {
            return 0;
        }
    }

    public void setIdMovie(String idMovie) {
        this.idMovie = idMovie; CinesaUtils.sanitizeString(idMovie);
    }

    public void setIdGroup(String idGroup) {
        this.idGroup = idGroup; CinesaUtils.sanitizeString(idGroup);
    }

    public void setTitle(String title) {
        this.title = title; CinesaUtils.sanitizeString(title);
    }

    public void setEvent(boolean event) {
        isEvent = event;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCountry(String country) {
        this.country = country; CinesaUtils.sanitizeString(country);
    }

    public void setRelease(String release) {
        this.release = release; CinesaUtils.sanitizeString(release);
    }

    public void setImagespath(String imagespath) {
        this.imagespath = imagespath; CinesaUtils.sanitizeString(imagespath);
    }

    public void setGenre(String genre) {
        this.genre = genre; CinesaUtils.sanitizeString(genre);
    }

    public void setDirectors(String directors) {
        this.directors = directors; CinesaUtils.sanitizeString(directors);
    }


    public void setActors(String actors) {
        this.actors = actors; CinesaUtils.sanitizeString(actors);
    }

    public void setNumVotes(int numVotes) {
        this.numVotes = numVotes;
    }

    public void setMeanVotes(float meanVotes) {
        this.meanVotes = meanVotes;
    }

    public void setRateId(int rateId) {
        this.rateId = rateId;
    }

    public void setRate(String rate) {
        this.rate = rate; CinesaUtils.sanitizeString(rate);
    }

    public List<MovieCinema> getCinemas() {
        // Returns the list itself, so changes a caller makes to it also appear in this Movie.
        return cinemas;
    }

    public void setCinemas(List<MovieCinema> cinemas) {
        this.cinemas = cinemas;
    }

    public boolean isSection() {
        return isSection;
    }

    public void setSection(boolean isSection) {
        this.isSection = isSection;
    }

    public boolean isComing() {
        return isComing;
    }

    public boolean isBillboard() {
        return isBillboard;
    }

    public boolean isRelease() {
        return isRelease;
    }

    public int getPosition() {
        return position;
    }

    public void setComing(boolean isComing) {
        this.isComing = isComing;
    }

    public void setBillboard(boolean isBillboard) {
        this.isBillboard = isBillboard;
    }

    /**
     * This boolean overload of setRelease sets the isRelease flag. The String overload above sets
     * the release text.
     */
    public void setRelease(boolean isRelease) {
        this.isRelease = isRelease;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isIsisens() {
        return isisens;
    }

    public boolean isIsimax() {
        return isimax;
    }

    public boolean isIsisensprox() {
        return isisensprox;
    }

    public boolean isIsimaxprox() {
        return isimaxprox;
    }

    public void setIsisens(boolean isisens) {
        this.isisens = isisens;
    }

    public void setIsimax(boolean isimax) {
        this.isimax = isimax;
    }

    public void setIsisensprox(boolean isisensprox) {
        this.isisensprox = isisensprox;
    }

    public void setIsimaxprox(boolean isimaxprox) {
        this.isimaxprox = isimaxprox;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    protected Movie(Parcel in) {
        // Reads fields in exactly the order writeToParcel wrote them. A change to one side must be
        // mirrored on the other, or every later field is read from the wrong bytes.
        idMovie = in.readString();
        idGroup = in.readString();
        title = in.readString();
        url = in.readString();
        duration = in.readInt();
        country = in.readString();
        release = in.readString();
        imagespath = in.readString();
        genre = in.readString();
        directors = in.readString();
        trailer = in.readString();
        actors = in.readString();
        numVotes = in.readInt();
        meanVotes = in.readFloat();
        rateId = in.readInt();
        rate = in.readString();
        // Each boolean travels as one byte: 1 for true, 0 for false.
        isEvent = in.readByte() != 0;
        isComing = in.readByte() != 0;
        isBillboard = in.readByte() != 0;
        isRelease = in.readByte() != 0;
        isisens = in.readByte() != 0;
        isimax = in.readByte() != 0;
        isisensprox = in.readByte() != 0;
        isimaxprox = in.readByte() != 0;
        position = in.readInt();
        synopsis = in.readString();
        observaciones = in.readString();
        isFirst = in.readByte() != 0;

        // A leading byte of 1 means a cinema list follows, so a null list comes back as null
        // rather than as an empty list.
        if (in.readByte() == 0x01) {
            cinemas = new ArrayList<MovieCinema>();
            // MovieCinema's class loader lets readList rebuild each element through
            // MovieCinema.CREATOR.
            in.readList(cinemas, MovieCinema.class.getClassLoader());
        } else {
            cinemas = null;
        }
        isSection = in.readByte() != 0;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here is the read order of the Parcel constructor. url is parceled even
        // though the constructor never sets it.
        dest.writeString(idMovie);
        dest.writeString(idGroup);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeInt(duration);
        dest.writeString(country);
        dest.writeString(release);
        dest.writeString(imagespath);
        dest.writeString(genre);
        dest.writeString(directors);
        dest.writeString(trailer);
        dest.writeString(actors);
        dest.writeInt(numVotes);
        dest.writeFloat(meanVotes);
        dest.writeInt(rateId);
        dest.writeString(rate);
        dest.writeByte((byte) (isEvent ? 0x01 : 0x00));
        dest.writeByte((byte) (isComing ? 0x01 : 0x00));
        dest.writeByte((byte) (isBillboard ? 0x01 : 0x00));
        dest.writeByte((byte) (isRelease ? 0x01 : 0x00));
        dest.writeByte((byte) (isisens ? 0x01 : 0x00));
        dest.writeByte((byte) (isimax ? 0x01 : 0x00));
        dest.writeByte((byte) (isisensprox ? 0x01 : 0x00));
        dest.writeByte((byte) (isimaxprox ? 0x01 : 0x00));
        dest.writeInt(position);
        dest.writeString(synopsis);
        dest.writeString(observaciones);
        dest.writeByte((byte) (isFirst ? 0x01 : 0x00));

        // The presence byte lets the reader tell a null list from an empty one.
        if (cinemas == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(cinemas);
        }
        dest.writeByte((byte) (isSection ? 0x01 : 0x00));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Movie> CREATOR = new Parcelable.Creator<Movie>() {
        @Override
        public Movie createFromParcel(Parcel in) {
            return new Movie(in);
        }

        @Override
        public Movie[] newArray(int size) {
            return new Movie[size];
        }
    };

    public String getFirstValidDate(int idcinema) {
        // Scans every cinema, so when several share the id the last match wins. If none matches,
        // the result is "". A matching cinema must have at least one date, or get(0) throws.
        String date = "";
        for(MovieCinema c : this.getCinemas()) {
            if(c.getCinemaId() == idcinema)
                date = c.getDates().get(0).getDate();
        }
        return date;
    }

    public String[] getDatesByCinema(int cinema) {
        String[] temp;
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar = Calendar.getInstance();
        long today_m = calendar.getTimeInMillis();
        // One calendar day later, also on a daylight-saving change day.
        calendar.add(Calendar.DATE, 1);
        long tomorrow_m = calendar.getTimeInMillis();


        // Both strings use dd/MM/yyyy, so a date stored in any other format never matches and is
        // shown as stored.
        String today = dateFormat.format(today_m);
        String tomorrow = dateFormat.format(tomorrow_m);


        LoggerManager.Instance().debug("Fecha hoy: " + today);
        LoggerManager.Instance().debug("Fecha maañana: " + tomorrow);

        // Only the first cinema with this id is used, and its dates keep their order. For example,
        // dates [today, tomorrow, X] give ["Hoy", "Mañana", X].
        for(MovieCinema mc : this.getCinemas()) {
            if(mc.getCinemaId() == cinema) {
                int i = 0;
                temp = new String[mc.getDates().size()];
                for(MovieSchedulerDate msd : mc.getDates()) {
                    try {
                        // A null date makes equals throw. The catch logs the error and stores that
                        // same null in the slot.
                        if (msd.getDate().equals(today))
                            temp[i] = "Hoy";
                        else if (msd.getDate().equals(tomorrow)) {
                            temp[i] = "Mañana";
                        } else
                            temp[i] = msd.getDate();
                    }
                    catch(Exception e) {
                        LoggerManager.Instance().error("Error parsing data");
                        temp[i] = msd.getDate();
                    }

                    i++;
                }
                return temp;
            }
        }

        // No cinema with this id gives an empty array, not null.
        return new String[0];
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getCinema() {
        return cinema;
    }

    public void setCinema(String cinema) {
        this.cinema = cinema;
    }

    public String getTrailer() {
        return trailer;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
