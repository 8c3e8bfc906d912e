/*
 * Keeps one app-wide User in a static field and saves it through the CinesaUtils file helpers,
 * logging whether each save worked. Instance() creates the singleton and a default User. loadUser
 * then replaces that User with the one parsed from profile.json. The favourite-cinema methods
 * change the User's cinema-code list and save after each change. setRated keeps a separate per-id
 * flag in the "Cinesa" shared preferences.
 */
package com.renvovik.cinesa.manager.configuration.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.manager.configuration.ConfigurationManagerInterface;
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.model.cinemas.Cinema;
import com.renvovik.cinesa.model.user.User;
import com.renvovik.cinesa.utils.CinesaUtils;
import com.google.gson.Gson;

public class ConfigurationManager implements ConfigurationManagerInterface
{
    private static ConfigurationManager _instance = null;
    private static User mUser = null;

    private ConfigurationManager()
    {

    }

    public synchronized static ConfigurationManager Instance()
    {
        if(_instance == null)
        {
            _instance = new ConfigurationManager();
            // A default User exists from the first Instance() call, before any loadUser.
            mUser = new User();
        }

        return _instance;
    }

    public void saveUser()
    {
        // The outcome comes only from toFile's boolean; a failed save is logged, and nothing is
        // thrown or retried.
        if(CinesaUtils.toFile())
        {
            LoggerManager.Instance().debug("Usuario guardado");
        }
        else
        {
            LoggerManager.Instance().error("Usuario no guardado");
        }
    }

    public void loadUser()
    {
        LoggerManager.Instance().debug("Intentamos cargar usuario");
        String content = CinesaUtils.fromFile("profile.json");

        // A null read means no stored profile, so a default User with zone 0 is created and saved
        // before the file is read again below.
        if(content == null)
        {
            LoggerManager.Instance().debug("No podemos asi que creamos un json vacio");
            mUser = new User();
            mUser.setZone(0);

            LoggerManager.Instance().debug("Guardamos usuario");
            saveUser();
            CinesaUtils.toFile();
        }

        content = CinesaUtils.fromFile("profile.json");
        Gson  gson = new Gson();

        // Gson returns null for null or empty content, which leaves mUser null; getUser then hands
        // out a new User.
        mUser = gson.fromJson(content, User.class );

        saveUser();
    }

    // Returns true only the first time the given id is marked as rated
    public boolean setRated(String id)
    {
        boolean cando = false;
        SharedPreferences pref = BaseApplication.getContext().getSharedPreferences("Cinesa",Context.MODE_PRIVATE);

        // A missing key reads as the sentinel "null". The id itself is stored as the value, so a
        // later call with the same id sees a non-sentinel value and returns false.
        String rated = pref.getString(id,"null");
        if(rated.equals("null"))
        {
            cando = true;
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(id, id);
            // commit writes synchronously, so the flag is stored before true is returned.
            editor.commit();
        }

        return cando;
    }

    public User getUser()
    {
        if(mUser == null)
        {
            mUser = new User();
        }

        return mUser;
    }

    public void addFavouriteCinema(Cinema c)
    {
        // Codes are appended with no duplicate check.
        mUser.getCinemas().add(c.getCode());
        saveUser();
    }

    public void delFavouriteCinema(Cinema c)
    {
        try {
            // lastIndexOf gives -1 when the code is absent, which makes remove throw; the catch
            // swallows that, so removing a non-favourite only re-saves. With duplicates, only the
            // last occurrence is removed.
            mUser.getCinemas().remove(mUser.getCinemas().lastIndexOf(c.getCode()));
        } catch (Exception e) {
        }
        saveUser();
    }
}
