// Stand-in for the SmartAdServer ad view: shows nothing; every load answers "no ad" through the handler.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;

public class SASAdView extends FrameLayout {

	public interface AdResponseHandler {
		public void adLoadingCompleted(SASAdElement adElement);

		public void adLoadingFailed(Exception e);
	}

	public SASAdView(Context context) {
		super(context);
	}

	/**
	 * Answers on the main thread, after the caller returns, as the network answer would.
	 */
	public void loadAd(int siteId, String pageId, int formatId, boolean master, String target,
			final AdResponseHandler handler) {
		Log.d("SASAdView", "loadAd " + siteId + "/" + pageId + "/" + formatId + ": no ad");
		if (handler != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					handler.adLoadingFailed(new Exception("No ad"));
				}
			});
		}
	}

	public void onDestroy() {
	}
}
