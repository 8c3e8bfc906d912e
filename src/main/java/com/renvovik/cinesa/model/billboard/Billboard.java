/*
 * Holds the movie lists parsed from the "peliculas" and "imaxisens" JSON keys and derives filtered
 * and sorted views of the main list. Each view method builds a new ArrayList, so filtering or
 * sorting never reorders the stored list, though the Movie objects themselves are shared. The
 * Parcel constructor and writeToParcel must stay in step: each list goes out as a presence byte
 * followed by its contents, movies first, then moviesImaxIsens.
 */
package com.renvovik.cinesa.model.billboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.model.movie.MovieCinema;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Billboard is the Class that manages List<Movie>
 *
 */

public class Billboard implements Parcelable {
    @SerializedName("peliculas")
    private List<Movie> movies;
    @SerializedName("imaxisens")
    private List<Movie> moviesImaxIsens;

    public Billboard() {
        // Only movies starts non-null; moviesImaxIsens stays null until it is set or parsed.
        movies = new ArrayList<>();
    }

    public List<Movie> getMovies() {
        return movies;
    }

    public void setMovies(List<Movie> movies) {
        this.movies = movies;
    }

    public List<Movie> getMoviesImaxIsens() {
        return moviesImaxIsens;
    }

    public void setMoviesImaxIsens(List<Movie> moviesImaxIsens) {
        this.moviesImaxIsens = moviesImaxIsens;
    }

    /**
     * A movie is added once for each of its cinemas whose id equals the criteria's cinema id, so a
     * movie that lists that cinema twice appears twice; result order follows movies.
     */
    public List<Movie> getMovies(Criteria criteria) {
        List<Movie> temp = new ArrayList<>();
        for (Movie m : movies) {
            for (MovieCinema c : m.getCinemas())
                if (c.getCinemaId() == criteria.getIdCinema()) {
                    temp.add(m);
                }
        }
        return temp;
    }

    public List<Movie> getMoviesOrderedByReleaseDate(int criteria) {
        List<Movie> movies = new ArrayList<>();
        switch (criteria) {
            // Any criteria value other than the two handled cases adds nothing, so the sorted
            // result is an empty list.
            default:
                break;
            case Criteria.COMING_BILLBOARD:
                for (Movie m : this.movies) {
                    if (m.isComing()) {
                        movies.add(m);
                    }
                }
                break;
            case Criteria.EVENTS_BILLBOARD:
                for (Movie m : this.movies) {
                    if (m.isEvent()) {
                        movies.add(m);
                    }
                }
                break;
        }
        // Collections.sort is stable, so movies released on the same day keep their billboard
        // order; dates read as day/month/year, so "05/03/2016" is the fifth of March.
        Collections.sort(movies, new Comparator<Movie>() {

            @Override
            public int compare(Movie m1, Movie m2) {
                // A release date that fails to parse counts as 0.
                long time1 = 0, time2 = 0;
                try {
                    time1 = new SimpleDateFormat("dd/MM/yyyy").parse(m1.getRelease()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    time2 = new SimpleDateFormat("dd/MM/yyyy").parse(m2.getRelease()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Ascending order, so a movie whose date failed to parse, with time 0, sorts
                // before any date after the epoch.
                return new Long(time1).compareTo(new Long(time2));
            }
        });
        return movies;
    }

    /**
     * Keeps only movies flagged as releases, sorted by ascending position; equal positions keep
     * their list order.
     */
    public List<Movie> getMoviesOrderedByPriority() {
        List<Movie> estrenos = new ArrayList<>();
        for (Movie m : movies) {
            if (m.isRelease()) {
                estrenos.add(m);
            }
        }
        Collections.sort(estrenos, new Comparator<Movie>() {
            @Override
            public int compare(Movie m1, Movie m2) {
                return new Integer(m1.getPosition()).compareTo(new Integer(m2.getPosition()));
            }
        });
        return estrenos;
    }

    protected Billboard(Parcel in) {
        // A 0x01 byte means writeToParcel wrote a list and one is rebuilt here; any other byte
        // restores null.
        if (in.readByte() == 0x01) {
            movies = new ArrayList<Movie>();
            in.readList(movies, Movie.class.getClassLoader());
        } else {
            movies = null;
        }
        if (in.readByte() == 0x01) {
            moviesImaxIsens = new ArrayList<Movie>();
            in.readList(moviesImaxIsens, Movie.class.getClassLoader());
        } else {
            moviesImaxIsens = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: flag and list for movies, then flag
        // and list for moviesImaxIsens.
        if (movies == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(movies);
        }
        if (moviesImaxIsens == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(moviesImaxIsens);
        }
    }

    public static final Parcelable.Creator<Billboard> CREATOR = new Parcelable.Creator<Billboard>() {
        @Override
        public Billboard createFromParcel(Parcel in) {
            return new Billboard(in);
        }

        @Override
        public Billboard[] newArray(int size) {
            return new Billboard[size];
        }
    };

    /**
     * Takes the first release as the starting candidate, then any later release whose position
     * is less than or equal to the current minimum, so ties go to the later entry.
     */
    public Movie getFirstReleaseEntry() {
        // A minPos of 0 doubles as "no candidate yet", so while it is 0 each release resets the
        // candidate; with release positions 5, 2 and 7 the result is the movie at 2, and with no
        // releases it is null.
        int minPos = 0;
        Movie firstRelease = null;
        for (Movie m : movies) {
            if (minPos == 0 && m.isRelease()) {
                minPos = m.getPosition();
                firstRelease = m;
            } else {
                // Non-release movies also reach this branch but are skipped by the isRelease
                // check.
                if (m.getPosition() <= minPos) {
                    if (m.isRelease()) {
                        minPos = m.getPosition();
                        firstRelease = m;
                    }
                }
            }
        }
        return firstRelease;
    }
}
