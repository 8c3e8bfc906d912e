// Stand-in for the instream ad SDK's roll control: no ad is served, so each roll hands straight on to the
// content through the ResponseListener, as a roll without an ad does.
package de.taltevia.scinstreamsdk.controller;

import android.os.Handler;
import android.os.Looper;

import de.taltevia.scinstreamsdk.model.SCInstreamSDKmodel;
import de.taltevia.scinstreamsdk.utils.SCInstreamSDKlog;

public class SCInstreamSDKmainController {
	private final SCInstreamSDKmodel model;

	public SCInstreamSDKmainController(SCInstreamSDKmodel model) {
		this.model = model;
	}

	/**
	 * The preroll answers after the caller returns, on the main thread, as the ad server's answer would.
	 */
	public void onBeforeContent() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				SCInstreamSDKlog.d("preroll: no ad, proceedStart");
				if (model.rListener != null)
					model.rListener.proceedStart();
			}
		});
	}

	public void onAfterContent() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				SCInstreamSDKlog.d("postroll: no ad, proceedEnd");
				if (model.rListener != null)
					model.rListener.proceedEnd();
			}
		});
	}

	public void checkForMidroll() {
	}
}
