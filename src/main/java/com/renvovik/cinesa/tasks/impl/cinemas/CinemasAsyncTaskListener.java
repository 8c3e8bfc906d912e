/*
 * Callback receiving the cinema whose status was just changed.
 */
package com.renvovik.cinesa.tasks.impl.cinemas;

import com.renvovik.cinesa.model.cinemas.Cinema;

public interface CinemasAsyncTaskListener {
    void onStatusChanged(Cinema cinema);
}
