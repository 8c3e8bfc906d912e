/*
 * Relays a cinema's status change synchronously to two listener slots, one for favourites and one
 * for the others, held by a single shared instance.
 */
package com.renvovik.cinesa.tasks.impl.cinemas;

import com.renvovik.cinesa.model.cinemas.Cinema;

public class CinemasAsyncTask implements CinemasAsyncTaskInterface {

    public static final int ADD = 1;
    public static final int DEL = -1;
    private static CinemasAsyncTask _instance;

    /**
     * Slot 0 holds the favourite listener and slot 1 the other; setCinema calls both in that
     * order, so both must be set before it runs.
     */
    private CinemasAsyncTaskListener mListeners[] = new CinemasAsyncTaskListener[2];

    private CinemasAsyncTask() {

    }

    public static synchronized CinemasAsyncTask Instance() {
        if (null == _instance) {
            _instance = new CinemasAsyncTask();
        }
        return _instance;
    }

    @Override
    public void setCinema(Cinema cinema) {
        mListeners[0].onStatusChanged(cinema);
        mListeners[1].onStatusChanged(cinema);
    }

    @Override
    public void setCinemaAsyncTaskFavouriteListener(CinemasAsyncTaskListener listener) {
        mListeners[0] = listener;
    }

    @Override
    public void setCinemaAsyncTaskOtherListener(CinemasAsyncTaskListener listener) {
        mListeners[1] = listener;
    }
}
