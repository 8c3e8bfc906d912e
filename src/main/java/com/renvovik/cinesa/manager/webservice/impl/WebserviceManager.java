package com.renvovik.cinesa.manager.webservice.impl;

import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.configuration.impl.ConfigurationManager;
import com.renvovik.cinesa.manager.database.impl.DatabaseManager;
import com.renvovik.cinesa.model.billboard.Billboard;
import com.renvovik.cinesa.model.cinemas.Cinemas;
import com.renvovik.cinesa.model.cinesacard.Cinesacard;
import com.renvovik.cinesa.model.cinesaplan.CinesaPlan;
import com.renvovik.cinesa.model.cinesaplan.CinesaPlanPromo;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.model.movie.MovieCinema;
import com.renvovik.cinesa.model.poblations.Poblations;
import com.renvovik.cinesa.model.presents.Presents;
import com.renvovik.cinesa.utils.CinesaUtils;
import com.google.gson.Gson;

import java.util.List;

/**
 * Singleton that gives the app its data: each call parses the file UpdaterTask (or update())
 * downloaded into the "cinesa" folder, so a new town's files are seen at once. A missing file
 * gives null.
 */
public class WebserviceManager
{
    private static WebserviceManager _instance = null;

    /** Card data of the last successful login (SessionManager). */
    private Cinesacard mCinesacard = null;

    private WebserviceManager()
    {

    }

    public synchronized static WebserviceManager Instance()
    {
        if(_instance == null)
        {
            _instance = new WebserviceManager();
        }

        return _instance;
    }

    /**
     * Each call parses the file again. When the content is null, Gson gives null.
     */
    private <T> T read(String fileName, Class<T> clazz)
    {
        return new Gson().fromJson(CinesaUtils.fromFile(fileName), clazz);
    }

    /**
     * Extra parameters travel inside the action. For example, "cines&ciudad=5" gives the base url
     * + "/?accion=cines&ciudad=5".
     */
    private String getUrl(String action)
    {
        return BaseApplication.getContext().getResources().getString(R.string.webservice_base_url) + "/?accion=" + action;
    }

    /**
     * Before the first download there is no file: the town list is then fetched from the service
     * and kept, so a new user can choose a town. Null when that fails too.
     */
    public Poblations getPoblations()
    {
        String content = CinesaUtils.fromFile("poblaciones.json");
        if(content == null)
        {
            // The download writes poblaciones.json, so the second read picks up the fresh file.
            CinesaUtils.DownloadFromUrl(getUrl("poblaciones"), "poblaciones.json");
            content = CinesaUtils.fromFile("poblaciones.json");
        }

        return new Gson().fromJson(content, Poblations.class);
    }

    public Cinemas getCinemas()
    {
        return read("cines.json", Cinemas.class);
    }

    /**
     * The town's cinemas among those of the given list (e.g. the cinemas showing a movie).
     */
    public Cinemas getCinemas(List<MovieCinema> movieCinemas)
    {
        // Only the cinema ids are kept. An empty list gives an empty array.
        int[] codes = new int[movieCinemas.size()];
        for(int i = 0; i < codes.length; i++)
        {
            codes[i] = movieCinemas.get(i).getCinemaId();
        }

        // The filter is applied to this fresh parse, so cines.json itself stays whole.
        Cinemas cinemas = getCinemas();
        cinemas.getCinemasFiltered(codes);
        return cinemas;
    }

    public Billboard getBillboard()
    {
        return read("cartelera.json", Billboard.class);
    }

    /**
     * The billboard of the criteria's cinema: the town's movies shown there.
     */
    public Billboard getBillboard(Criteria criteria)
    {
        // Only the filtered movie list is copied into the new Billboard. No other field is set.
        Billboard billboard = new Billboard();
        billboard.setMovies(getBillboard().getMovies(criteria));
        return billboard;
    }

    public Billboard getBillboardImaxIsens()
    {
        return read("imaxisens.json", Billboard.class);
    }

    public CinesaPlan getCinesaPlans()
    {
        return read("cinesaplan.json", CinesaPlan.class);
    }

    /**
     * Linear search by id. Returns null when no promotion matches.
     */
    public CinesaPlanPromo getCinesaPlanPromo(int id)
    {
        for(CinesaPlanPromo promo : getCinesaPlans().getPromotions())
        {
            if(promo.getId() == id)
            {
                return promo;
            }
        }

        return null;
    }

    public Presents getPresents()
    {
        return read("regalos.json", Presents.class);
    }

    public Cinesacard getCinesacard()
    {
        return mCinesacard;
    }

    public void setCinesacard(Cinesacard cinesacard)
    {
        mCinesacard = cinesacard;
    }

    /**
     * Returns null when cartelera.json is missing or no movie has this id. Ids are compared with
     * equals.
     */
    public Movie getMovieFromBillboard(String id)
    {
        Billboard billboard = getBillboard();
        if(billboard != null)
        {
            for(Movie m : billboard.getMovies())
            {
                if(m.getIdMovie().equals(id))
                {
                    return m;
                }
            }
        }

        return null;
    }

    /**
     * Downloads the user's town data again (the files UpdaterTask downloads) and refills the
     * cache tables with it. Runs in the background (DownloadAsyncTask).
     */
    public void update()
    {
        // zone is the town code that PreferencesFragment saved from Poblation.getCode.
        int zone = ConfigurationManager.Instance().getUser().getZone();

        // Every file is downloaded first, so the tables below are filled from the new town's data.
        CinesaUtils.DownloadFromUrl(getUrl("poblaciones"), "poblaciones.json");
        CinesaUtils.DownloadFromUrl(getUrl("cines&ciudad=" + zone), "cines.json");
        CinesaUtils.DownloadFromUrl(getUrl("listaRegalosCC"), "regalos.json");
        CinesaUtils.DownloadFromUrl(getUrl("peliculas&ciudad=" + zone), "cartelera.json");
        CinesaUtils.DownloadFromUrl(getUrl("imaxisens&ciudad=" + zone), "imaxisens.json");
        CinesaUtils.DownloadFromUrl(getUrl("promoscinesaplan&ciudad=" + zone), "cinesaplan.json");

        // The tables are emptied before refilling, so nothing from the previous town remains.
        // imaxisens.json and cinesaplan.json are only read from their files, never put in tables.
        DatabaseManager.Instance().empty();
        DatabaseManager.Instance().insert(R.string.sql_poblaciones_name, getPoblations());
        DatabaseManager.Instance().insert(R.string.sql_cines_name, getCinemas());
        DatabaseManager.Instance().insert(R.string.sql_cartelera_name, getBillboard());
        DatabaseManager.Instance().insert(R.string.sql_regalos_name, getPresents());
    }
}
