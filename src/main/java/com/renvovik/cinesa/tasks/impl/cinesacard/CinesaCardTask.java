/*
 * Attempts a login on a background thread through SessionManager and reports the outcome to one
 * registered listener. getSession logs only the user name, then the thread calls authorize with 1
 * as its first argument and the given credentials. A true result triggers onSuccess and a false
 * one triggers onError, both on the worker thread rather than the caller's.
 */
package com.renvovik.cinesa.tasks.impl.cinesacard;

import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.manager.session.impl.SessionManager;

public class CinesaCardTask implements CinesaCardTaskInterface {

    private static CinesaCardTask _instance;
    private CinesaCardTaskListener mCinesaCardTaskListener;

    private CinesaCardTask() {
    }

    public static synchronized CinesaCardTask Instance() {
        if (null == _instance) {
            _instance = new CinesaCardTask();
        }

        return _instance;
    }

    @Override
    public void setCinesaCardTaskListener(CinesaCardTaskListener listener) {
        mCinesaCardTaskListener = listener;
    }

    @Override
    public void getSession(final String user, final String password) {
        LoggerManager.Instance().debug("Intentando login con: u: " + user);
        Thread login = new Thread(new Runnable() {
            @Override
            public void run() {
                // An exception thrown by authorize ends the thread with neither callback called.
                boolean result = SessionManager.Instance().authorize(1, user, password);
                if (result) {
                    mCinesaCardTaskListener.onSuccess("Ok! loggeado");
                } else {
                    mCinesaCardTaskListener.onError("Usuario/Password incorrecto");
                }
            }
        });
        login.start();
    }
}
