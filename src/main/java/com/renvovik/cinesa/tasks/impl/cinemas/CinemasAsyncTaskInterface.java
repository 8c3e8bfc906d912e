/*
 * Contract for broadcasting a cinema change and registering the favourite-list and other-list
 * receivers.
 */
package com.renvovik.cinesa.tasks.impl.cinemas;

import com.renvovik.cinesa.model.cinemas.Cinema;

public interface CinemasAsyncTaskInterface {

    void setCinema(Cinema cinema);

    void setCinemaAsyncTaskFavouriteListener(CinemasAsyncTaskListener listener);
    void setCinemaAsyncTaskOtherListener(CinemasAsyncTaskListener listener);
}
