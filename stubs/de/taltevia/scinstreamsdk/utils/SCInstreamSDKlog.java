// Stand-in for the instream ad SDK's log: writes to android.util.Log.
package de.taltevia.scinstreamsdk.utils;

import android.util.Log;

public class SCInstreamSDKlog {
	private static final String TAG = "SCInstreamSDK";

	public static void v(String msg) {
		Log.v(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
