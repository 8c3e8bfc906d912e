package com.renvovik.cinesa.manager.session.impl;

import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.configuration.impl.ConfigurationManager;
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;
import com.renvovik.cinesa.model.cinesacard.Cinesacard;
import com.renvovik.cinesa.utils.CinesaUtils;
import com.google.gson.Gson;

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
     * Returns true when the service accepts the user and password (answering the card data).
     */
    public boolean authorize(int type, String user, String password)
    {
        boolean result = false;

        try
        {
            // Both values are URL-encoded as UTF-8, so characters such as '&', '=' or spaces can't
            // break the query.
            String response = CinesaUtils.fromUrl(BaseApplication.getContext().getResources().getString(R.string.webservice_base_url) +
                    "/?accion=login&usuario=" + URLEncoder.encode(user, "UTF-8") +
                    "&password=" + URLEncoder.encode(password, "UTF-8"));

            // fromUrl answers "False" when the service refuses the login or can't be reached.
            if(!response.equals("False"))
            {
                // The card is stored before the credentials are saved. If Gson throws on the
                // response, nothing is saved and false is returned.
                WebserviceManager.Instance().setCinesacard(new Gson().fromJson(response, Cinesacard.class));
                ConfigurationManager.Instance().getUser().setUsername(user);
                ConfigurationManager.Instance().getUser().setPassword(password);
                ConfigurationManager.Instance().saveUser();
                result = true;
            }
        }
        catch(Exception e)
        {
            // Any failure, network or parsing, ends here and the method returns false.
            LoggerManager.Instance().error("SessionManager: " + e.toString());
        }

        return result;
    }
}
