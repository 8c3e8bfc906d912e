/*
 * Builds its only view in code: the ad view inside a FrameLayout, with the ad request sent as soon
 * as the screen is created.
 */
package com.renvovik.cinesa.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

/**
 * Prestitial diario que abre BillboardActivity: pide un interstitial y se cierra si no hay.
 */
public class InterstitialActivity extends Activity {

	private static final int SITE_ID = 1;
	private static final String PAGE_ID = "1";
	private static final int FORMAT_ID = 1;

	private SASInterstitialView mInterstitialView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout layout = new FrameLayout(this);
		mInterstitialView = new SASInterstitialView(this);
		layout.addView(mInterstitialView);
		setContentView(layout);

		mInterstitialView.loadAd(SITE_ID, PAGE_ID, FORMAT_ID, true, "", new SASAdView.AdResponseHandler() {
			public void adLoadingCompleted(SASAdElement adElement) {
				// El anuncio se muestra en la vista
			}

			// Without an ad the screen closes at once, so the user goes on to the screen beneath
			// instead of a blank page.
			public void adLoadingFailed(Exception e) {
				LoggerManager.Instance().debug("Prestitial sin anuncio: " + e.getMessage());
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases the ad view before super.onDestroy so it no longer holds this activity.
		mInterstitialView.onDestroy();
		super.onDestroy();
	}
}
