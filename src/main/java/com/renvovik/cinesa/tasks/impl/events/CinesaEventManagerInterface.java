/*
 * Contract for registering the event listener and publishing a string event.
 */
package com.renvovik.cinesa.tasks.impl.events;

public interface CinesaEventManagerInterface {
    void setOnCinesaEventManagerListener(CinesaEventManagerListener listener);
    void onEvent(String event);
}
