// Stand-in for the instream ad SDK's shared model: no ad is served, so the state never leaves "idle" and no ad web
// view exists; keeps the config and the listener.
package de.taltevia.scinstreamsdk.model;

import android.content.Context;
import android.widget.RelativeLayout;

import de.taltevia.scinstreamsdk.SCInstreamSDK;

public class SCInstreamSDKmodel {

	/** The web view of a non-linear ad; none is made, as no ad is served. */
	public interface AdWebView {
		public void close();
	}

	public SCInstreamSDK.ResponseListener rListener;

	private final SCInstreamSDKconfig config = new SCInstreamSDKconfig();

	public SCInstreamSDKmodel(RelativeLayout videoHolder, Context context) {
	}

	public SCInstreamSDKconfig getConfig() {
		return config;
	}

	public String getState() {
		return "idle";
	}

	public AdWebView getWebView() {
		return null;
	}

	public void updateDimensions() {
	}

	public void setContentDuration(int duration) {
	}

	public void setContentPosition(int position) {
	}

	public void setContentPaused(boolean paused) {
	}
}
