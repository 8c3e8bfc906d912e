package com.renvovik.cinesa.model.adlistener;

import com.google.android.gms.internal.ad;

/**
 * AdListener to notify that ad is loaded.
 *
 */

public interface AdListener {
    /**
     * Called with the loaded ad object; the type comes from the Google Play services ads library.
     */
    public void onReceiveAd(ad ad);
}
