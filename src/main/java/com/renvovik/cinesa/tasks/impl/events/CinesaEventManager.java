/*
 * Passes string events from any caller to the single registered listener through one shared
 * instance.
 */
package com.renvovik.cinesa.tasks.impl.events;

public class CinesaEventManager implements CinesaEventManagerInterface {

    private static CinesaEventManager _instance;
    private CinesaEventManagerListener _listener;

    private CinesaEventManager() {

    }

    public static synchronized CinesaEventManager Instance() {
        if (null == _instance) {
            _instance = new CinesaEventManager();
        }
        return _instance;
    }

    @Override
    public void setOnCinesaEventManagerListener(CinesaEventManagerListener listener) {
        // A new listener replaces the previous one.
        _listener = listener;
    }

    @Override
    public void onEvent(String event) {
        // With no listener set, events are dropped quietly instead of failing.
        if (_listener != null) {
            _listener.onEvent(event);
        }
    }
}
