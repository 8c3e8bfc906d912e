/*
 * Stores four catalogue tables (towns, cinemas, billboard movies and presents) in a SQLite
 * database and converts between their rows and the model objects. Every SQL statement comes from a
 * string resource. The public insert and list methods take another string resource id as the table
 * key and dispatch to one private method per table. Each insert compiles its statement once,
 * rebinds it for each item and then closes the database. Each list walks a cursor in column order
 * and builds a fresh container.
 */
package com.renvovik.cinesa.manager.database.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.database.DatabaseManagerInterface;
import com.renvovik.cinesa.model.billboard.Billboard;
import com.renvovik.cinesa.model.cinemas.Cinema;
import com.renvovik.cinesa.model.cinemas.Cinemas;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.model.poblations.Poblation;
import com.renvovik.cinesa.model.poblations.Poblations;
import com.renvovik.cinesa.model.presents.Present;
import com.renvovik.cinesa.model.presents.Presents;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class DatabaseManager extends SQLiteOpenHelper implements DatabaseManagerInterface
{
    /**
     * Lazily created single helper. Every method gets its database from here, so the close() at
     * the end of each insert lasts only until the next getWritableDatabase or getReadableDatabase
     * call reopens it.
     */
    private static DatabaseManager _instance = null;

    private DatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    public synchronized static DatabaseManager Instance()
    {
        if(_instance == null)
        {
            // Database "Cinesa" at schema version 2. Raising this number triggers onUpgrade, which
            // drops and recreates every table, so stored rows are lost on each bump.
            _instance = new DatabaseManager(BaseApplication.getContext(), "Cinesa", null, 2);
        }

        return _instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Runs only when the database does not exist yet. The create statements come from string
        // resources, so the schema is defined there rather than in this class.
        db.execSQL(BaseApplication.getContext().getResources().getString(R.string.sql_poblaciones_create));
        db.execSQL(BaseApplication.getContext().getResources().getString(R.string.sql_cines_create));
        db.execSQL(BaseApplication.getContext().getResources().getString(R.string.sql_cartelera_create));
        db.execSQL(BaseApplication.getContext().getResources().getString(R.string.sql_regalos_create));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int lastVersion, int newVersion)
    {
        // Uses the given database; getWritableDatabase() may not be called while upgrading
        db.execSQL(BaseApplication.getContext().getResources().getString(R.string.sql_poblaciones_drop));
        db.execSQL(BaseApplication.getContext().getResources().getString(R.string.sql_cines_drop));
        db.execSQL(BaseApplication.getContext().getResources().getString(R.string.sql_cartelera_drop));
        db.execSQL(BaseApplication.getContext().getResources().getString(R.string.sql_regalos_drop));
        // Tables are rebuilt, not migrated, so after any version change all four stay empty until
        // callers insert again.
        onCreate(db);
    }

    public void empty()
    {
        // Each table is dropped and then recreated in turn, leaving the same schema with no rows.
        getWritableDatabase().execSQL(BaseApplication.getContext().getResources().getString(R.string.sql_poblaciones_drop));
        getWritableDatabase().execSQL(BaseApplication.getContext().getResources().getString(R.string.sql_poblaciones_create));
        getWritableDatabase().execSQL(BaseApplication.getContext().getResources().getString(R.string.sql_cines_drop));
        getWritableDatabase().execSQL(BaseApplication.getContext().getResources().getString(R.string.sql_cines_create));
        getWritableDatabase().execSQL(BaseApplication.getContext().getResources().getString(R.string.sql_cartelera_drop));
        getWritableDatabase().execSQL(BaseApplication.getContext().getResources().getString(R.string.sql_cartelera_create));
        getWritableDatabase().execSQL(BaseApplication.getContext().getResources().getString(R.string.sql_regalos_drop));
        getWritableDatabase().execSQL(BaseApplication.getContext().getResources().getString(R.string.sql_regalos_create));
    }

    public Object fetch(int name, String parameters)
    {
        return null;
    }

    public void insert(int name, Object rawData)
    {
        // The key is a string resource id used as a table tag, and an id matching none of the four
        // cases is ignored. rawData must be the container type for its case, or the cast throws
        // ClassCastException.
        switch (name)
        {
            case R.string.sql_poblaciones_name:
                insertPoblations((Poblations)rawData);
                break;

            case R.string.sql_cines_name:
                insertCinemas((Cinemas)rawData);
                break;

            case R.string.sql_cartelera_name:
                insertBillboard((Billboard)rawData);
                break;

            case R.string.sql_regalos_name:
                insertPresents((Presents)rawData);
                break;
        }
    }

    public Object list(int name)
    {
        // Uses the same keys as insert. An unknown id returns null, while a known table with no
        // rows returns an empty container.
        switch (name)
        {
            case R.string.sql_poblaciones_name:
                return listPoblations();

            case R.string.sql_cines_name:
                return listCinemas();

            case R.string.sql_cartelera_name:
                return listBillboard();

            case R.string.sql_regalos_name:
                return listPresents();
        }

        return null;
    }

    private void insertPresents(Presents p)
    {
        SQLiteDatabase db = getWritableDatabase();
        // One compiled statement is reused for every item, and binding overwrites the previous
        // item's values at each position. No transaction is opened, so each execute commits on its
        // own. bindString rejects null, so every bound field must be set.
        SQLiteStatement stm = db.compileStatement(BaseApplication.getContext().getResources().getString(R.string.sql_regalos_insert));
        for(Present ps : p.getPresents())
        {
            stm.bindString(1, ps.getId());
            stm.bindString(2, ps.getType());
            stm.bindString(3, ps.getName());
            stm.bindString(4, ps.getDescription());
            stm.bindString(5, ps.getPoints());
            stm.bindString(6, ps.getImage());
            stm.execute();
        }
        // Closes the helper's connection; later calls reopen it through the helper.
        db.close();
    }

    private void insertBillboard(Billboard b)
    {
        SQLiteDatabase db = getWritableDatabase();
        SQLiteStatement stm = db.compileStatement(BaseApplication.getContext().getResources().getString(R.string.sql_cartelera_insert));
        for(Movie m : b.getMovies())
        {
            stm.bindString(1, m.getIdMovie());
            stm.bindString(2, m.getTitle());
            // isEvent is stored as the text "true" or "false", which listBillboard turns back into
            // a boolean with Boolean.valueOf.
            stm.bindString(3, String.valueOf(m.isEvent()));
            stm.bindLong(4, m.getDuration());
            stm.bindString(5, m.getCountry());
            stm.bindString(6, m.getRelease());
            stm.bindString(7, m.getImagespath());
            // The getters label genre, directors and actors for display; the plain values come from
            // the movie's JSON form.
            JsonObject raw = new Gson().toJsonTree(m).getAsJsonObject();
            // Gson leaves null fields out of the tree by default, so genre, directors and actors
            // must be set, or get() returns null here.
            stm.bindString(8, raw.get("genero").getAsString());
            stm.bindString(9, raw.get("directores").getAsString());
            stm.bindString(10, raw.get("actores").getAsString());
            // The vote count is bound as text here but read back with getInt in listBillboard, so
            // it must hold a whole number.
            stm.bindString(11, m.getNumVotes());
            // The mean vote is stored as the text of a float, e.g. 7.5f becomes "7.5", and
            // Float.valueOf restores it when listing.
            stm.bindString(12, String.valueOf(m.getMeanVotes()));
            stm.bindLong(13, m.getRateId());
            stm.bindString(14, m.getRate());
            stm.execute();
        }
        db.close();
    }

    private void insertCinemas(Cinemas c)
    {
        SQLiteDatabase db = getWritableDatabase();
        // Bind positions follow the column order of the insert resource; the cinema code is the
        // one value bound as an integer.
        SQLiteStatement stm = db.compileStatement(BaseApplication.getContext().getResources().getString(R.string.sql_cines_insert));
        for(Cinema cm : c.getCinemas())
        {
            stm.bindString(1, cm.getName());
            stm.bindLong(2, cm.getCode());
            stm.bindString(3, cm.getLatitude());
            stm.bindString(4, cm.getLongitude());
            stm.bindString(5, cm.getAddress());
            stm.bindString(6, cm.getStreet());
            stm.bindString(7, cm.getNumber());
            stm.bindString(8, cm.getPostalcode());
            stm.bindString(9, cm.getPoblation());
            stm.bindString(10, cm.getPrizes());
            stm.execute();
        }
        db.close();
    }

    private void insertPoblations(Poblations p)
    {
        SQLiteDatabase db = getWritableDatabase();
        // Town code and name are bound at positions 1 and 2.
        SQLiteStatement stm = db.compileStatement(BaseApplication.getContext().getResources().getString(R.string.sql_poblaciones_insert));
        for(Poblation pb : p.getPoblations())
        {
            stm.bindLong(1, pb.getCode());
            stm.bindString(2, pb.getName());
            stm.execute();
        }
        db.close();
    }

    private Presents listPresents()
    {
        Presents presents = new Presents();

        Cursor c = getReadableDatabase().rawQuery(BaseApplication.getContext().getResources().getString(R.string.sql_regalos_select), null);
        // moveToFirst is false for an empty result, so the do-while body never runs and an empty
        // Presents is returned.
        if ( c.moveToFirst())
        {
            do
            {
                Present present = new Present();
                // Cursor indexes start at 0 while statement binds start at 1: the id bound at
                // position 1 is read at index 0. The select resource must list columns in the same
                // order as the insert.
                present.setId(c.getString(0));
                present.setType(c.getString(1));
                present.setName(c.getString(2));
                present.setDescription(c.getString(3));
                present.setPoints(c.getString(4));
                present.setImage(c.getString(5));
                presents.getPresents().add(present);
            }
            while(c.moveToNext());
        }
        c.close();

        return presents;
    }

    private Billboard listBillboard()
    {
        Billboard billboard = new Billboard();

        Cursor c = getReadableDatabase().rawQuery(BaseApplication.getContext().getResources().getString(R.string.sql_cartelera_select), null);
        if ( c.moveToFirst())
        {
            do
            {
                Movie movie = new Movie();

                movie.setIdMovie(c.getString(0));
                movie.setTitle(c.getString(1));
                // Boolean.valueOf gives true only for text equal to "true", ignoring case; any
                // other stored value lists as false.
                movie.setEvent(Boolean.valueOf(c.getString(2)));
                movie.setDuration(c.getInt(3));
                movie.setCountry(c.getString(4));
                movie.setRelease(c.getString(5));
                movie.setImagespath(c.getString(6));
                movie.setGenre(c.getString(7));
                movie.setDirectors(c.getString(8));
                movie.setActors(c.getString(9));
                movie.setNumVotes(c.getInt(10));
                // Float.valueOf throws on null or non-numeric text, so every stored row must carry
                // a mean vote.
                movie.setMeanVotes(Float.valueOf(c.getString(11)));
                movie.setRateId(c.getInt(12));
                movie.setRate(c.getString(13));

                billboard.getMovies().add(movie);
            }
            while(c.moveToNext());
        }

        c.close();

        return billboard;
    }

    private Cinemas listCinemas()
    {
        Cinemas cinemas = new Cinemas();

        Cursor c = getReadableDatabase().rawQuery(BaseApplication.getContext().getResources().getString(R.string.sql_cines_select), null);
        // An empty table gives an empty Cinemas. The code is read back as an int, though it was
        // bound as a long.
        if ( c.moveToFirst())
        {
            do
            {
                Cinema cinema = new Cinema();
                cinema.setName(c.getString(0));
                cinema.setCode(c.getInt(1));
                cinema.setLatitude(c.getString(2));
                cinema.setLongitude(c.getString(3));
                cinema.setAddress(c.getString(4));
                cinema.setStreet(c.getString(5));
                cinema.setNumber(c.getString(6));
                cinema.setPostalcode(c.getString(7));
                cinema.setPoblation(c.getString(8));
                cinema.setPrizes(c.getString(9));
                cinemas.getCinemas().add(cinema);
            }
            while(c.moveToNext());
        }

        c.close();
        return cinemas;
    }

    private Poblations listPoblations()
    {
        Poblations poblations = new Poblations();

        Cursor c = getReadableDatabase().rawQuery(BaseApplication.getContext().getResources().getString(R.string.sql_poblaciones_select), null);
        // Code at index 0 and name at index 1 mirror bind positions 1 and 2 in insertPoblations.
        if ( c.moveToFirst())
        {
            do
            {
                Poblation poblation = new Poblation();
                poblation.setCode(c.getInt(0));
                poblation.setName(c.getString(1));
                poblations.getPoblations().add(poblation);
            }
            while(c.moveToNext());
        }

        c.close();
        return poblations;
    }
}
