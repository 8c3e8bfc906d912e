// Stand-in for the Mobile Ads banner view: an empty view that can sit in a layout; every load answers "no ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only logs; the SDK would load an ad and report it to the AdListener.
	 */
	public void loadAd(AdRequest request) {
		Log.d("AdView", "loadAd: no ad");
	}
}
