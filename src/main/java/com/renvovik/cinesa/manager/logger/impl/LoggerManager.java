/*
 * Writes debug, info and error lines to the Android log under the one tag BaseApplication.TAG;
 * callers reach it through Instance().
 */
package com.renvovik.cinesa.manager.logger.impl;

import android.util.Log;

import com.renvovik.cinesa.BaseApplication;

/**
 * Singleton that writes the app's log lines to android.util.Log under BaseApplication.TAG.
 */
public class LoggerManager
{
    private static LoggerManager _instance = null;

    private LoggerManager()
    {

    }

    public synchronized static LoggerManager Instance()
    {
        if(_instance == null)
        {
            _instance = new LoggerManager();
        }

        return _instance;
    }

    public void debug(String message)
    {
        Log.d(BaseApplication.TAG, message);
    }

    /**
     * Resolves the id through the application context, so callers need no activity; an id with no
     * string makes getString throw.
     */
    public void debug(int resId)
    {
        Log.d(BaseApplication.TAG, BaseApplication.getContext().getResources().getString(resId));
    }

    public void info(String message)
    {
        Log.i(BaseApplication.TAG, message);
    }

    public void error(String message)
    {
        Log.e(BaseApplication.TAG, message);
    }
}
