package com.renvovik.cinesa.manager.event.impl;

import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.tasks.impl.events.CinesaEventManager;

/**
 * Singleton that turns a string resource into a message for the user: the text goes to
 * CinesaEventManager, whose listener (the visible screen) shows it.
 */
public class EventManager
{
    private static EventManager _instance = null;

    private EventManager()
    {

    }

    /**
     * Synchronized so that threads making the first call at the same time still share one
     * instance.
     */
    public synchronized static EventManager Instance()
    {
        if(_instance == null)
        {
            _instance = new EventManager();
        }

        return _instance;
    }

    /**
     * resId must name a string resource. Its text is passed on unchanged, and the listener decides
     * how to show it.
     */
    public void message(int resId)
    {
        CinesaEventManager.Instance().onEvent(BaseApplication.getContext().getResources().getString(resId));
    }
}
