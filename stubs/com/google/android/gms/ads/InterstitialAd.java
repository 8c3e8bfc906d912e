// Stand-in for the Mobile Ads interstitial: never loaded, shows nothing.
package com.google.android.gms.ads;

public final class InterstitialAd {
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
