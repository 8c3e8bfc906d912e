// Stand-in for the publisher banner view: an empty view built from code; every load answers "no ad".
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
	private String adUnitId;

	public PublisherAdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * Sizes are dropped here; the SDK keeps them for the request.
	 */
	public void setAdSizes(AdSize... adSizes) {
	}

	public void loadAd(PublisherAdRequest request) {
		Log.d("PublisherAdView", "loadAd " + adUnitId + ": no ad");
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
