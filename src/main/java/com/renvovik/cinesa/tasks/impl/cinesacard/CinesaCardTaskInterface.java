/*
 * Contract for registering a login listener and starting a login attempt.
 */
package com.renvovik.cinesa.tasks.impl.cinesacard;

public interface CinesaCardTaskInterface {
    void setCinesaCardTaskListener(CinesaCardTaskListener listener);
    void getSession(String user, String password);
}
