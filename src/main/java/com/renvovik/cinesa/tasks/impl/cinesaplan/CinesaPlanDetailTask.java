/*
 * Forwards a selected promo straight to one registered listener on the caller's own thread, with
 * no network or background work involved.
 */
package com.renvovik.cinesa.tasks.impl.cinesaplan;

import com.renvovik.cinesa.model.cinesaplan.CinesaPlanPromo;

public class CinesaPlanDetailTask implements CinesaPlanDetailTaskInterface {

    private static CinesaPlanDetailTask _instance;
    private CinesaPlanDetailTaskListener mCinesaPlanDetailTaskListener;

    private CinesaPlanDetailTask() {
    }

    public static synchronized CinesaPlanDetailTask Instance() {
        if (null == _instance) {
            _instance = new CinesaPlanDetailTask();
        }
        return _instance;
    }

    @Override
    public void setCinesaPlanDetailTaskListener(CinesaPlanDetailTaskListener listener) {
        // Replaces any earlier listener, so only one receives promos at a time.
        mCinesaPlanDetailTaskListener = listener;
    }

    @Override
    public void getCinesaPlan(CinesaPlanPromo promo) {
        // Needs a listener set beforehand; setCinesaPlan routes here too, so both entry methods
        // end in onCinesaPlanPromoClicked.
        mCinesaPlanDetailTaskListener.onCinesaPlanPromoClicked(promo);
    }

    @Override
    public void setCinesaPlan(CinesaPlanPromo promo) {
        getCinesaPlan(promo);
    }
}
