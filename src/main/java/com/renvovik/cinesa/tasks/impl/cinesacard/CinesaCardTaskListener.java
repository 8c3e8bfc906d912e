/*
 * Receives a message after a login attempt succeeds or fails.
 */
package com.renvovik.cinesa.tasks.impl.cinesacard;

public interface CinesaCardTaskListener {
    void onSuccess(String result);
    void onError(String error);
}
