/*
 * Receives each string event the manager forwards.
 */
package com.renvovik.cinesa.tasks.impl.events;

public interface CinesaEventManagerListener {
    void onEvent(String event);
}
