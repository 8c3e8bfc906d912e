// Stand-in for the Google Analytics tracker: sends nothing, writes a log line for each call.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker instance;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null)
			instance = new GoogleAnalyticsTracker();
		return instance;
	}

	public void startNewSession(String accountId, Context context) {
		Log.d(TAG, "startNewSession " + accountId);
	}

	public void trackPageView(String page) {
		Log.d(TAG, "trackPageView " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.d(TAG, "trackEvent " + category + " " + action + " " + label + " " + value);
	}

	/**
	 * Sends nothing in this stub, unlike the real tracker, whose dispatch sends the queued hits.
	 */
	public void dispatch() {
		Log.d(TAG, "dispatch (nothing sent)");
	}
}
