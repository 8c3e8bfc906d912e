package com.renvovik.cinesa.manager.session.impl;

import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.configuration.impl.ConfigurationManager;
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;
import com.renvovik.cinesa.model.cinesacard.Cinesacard;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Singleton for the card login: asks the service and, on success, keeps the card data for
 * WebserviceManager and the credentials in the user's profile.
 */
public class SessionManager
{
    private static SessionManager _instance = null;

    private SessionManager()
    {

    }

    public synchronized static SessionManager Instance()
    {
        if(_instance == null)
        {
            _instance = new SessionManager();
        }

        return _instance;
    }

    /**
     * Returns true when the service accepts the user and password (HTTP 200 with the card data).
     */
    public boolean authorize(int type, String user, String password)
    {
        boolean result = false;

        try
        {
            URL url = new URL(BaseApplication.getContext().getResources().getString(R.string.webservice_base_url) +
                    "/?accion=login&usuario=" + URLEncoder.encode(user, "UTF-8") +
                    "&password=" + URLEncoder.encode(password, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
                Cinesacard cinesacard = new Gson().fromJson(reader, Cinesacard.class);
                reader.close();

                WebserviceManager.Instance().setCinesacard(cinesacard);
                ConfigurationManager.Instance().getUser().setUsername(user);
                ConfigurationManager.Instance().getUser().setPassword(password);
                ConfigurationManager.Instance().saveUser();
                result = true;
            }
            connection.disconnect();
        }
        catch(Exception e)
        {
            LoggerManager.Instance().error("SessionManager: " + e.toString());
        }

        return result;
    }
}
