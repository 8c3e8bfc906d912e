package de.taltevia.scinstreamsdk;

import android.content.Context;
import android.widget.RelativeLayout;

import de.taltevia.scinstreamsdk.controller.SCInstreamSDKcloseButtonController;
import de.taltevia.scinstreamsdk.controller.SCInstreamSDKconfigController;
import de.taltevia.scinstreamsdk.controller.SCInstreamSDKcountdownController;
import de.taltevia.scinstreamsdk.controller.SCInstreamSDKlinearController;
import de.taltevia.scinstreamsdk.controller.SCInstreamSDKmainController;
import de.taltevia.scinstreamsdk.controller.SCInstreamSDKnonLinearController;
import de.taltevia.scinstreamsdk.controller.SCInstreamSDKsponsorController;
import de.taltevia.scinstreamsdk.model.SCInstreamSDKmodel;
import de.taltevia.scinstreamsdk.utils.SCInstreamSDKlog;

/**
 * Entry point of the instream ad SDK; wires one shared model into every controller.
 */
public class SCInstreamSDK {
	
	/**
	 * Initialize the SDK
	 * @param videoHolder
	 * @param context
	 */
	public SCInstreamSDK(RelativeLayout videoHolder, Context context) {
		
		// The model must exist first, because every controller below is built from it or its
		// config.
		model = new SCInstreamSDKmodel(videoHolder, context);
		
		mainController = new SCInstreamSDKmainController(model);
		configController = new SCInstreamSDKconfigController(model.getConfig());
		linearController = new SCInstreamSDKlinearController(model);
		nonLinearController = new SCInstreamSDKnonLinearController(model);
		countdownController = new SCInstreamSDKcountdownController(model);
		closeButtonController = new SCInstreamSDKcloseButtonController(model);
		sponsorController = new SCInstreamSDKsponsorController(model);
		
		SCInstreamSDKlog.i("Init Smartclip Instream SDK v1.20");
	}
	
	/* Available ScdidSource's */
	public enum ScdidSource {
		ANDROIDID, // Use android id
		EMEI, // Use emei
		MACID, // Use device mac address
		CUSTOM // Use custom scdid (set with: config().setCustomScdid("my_own_scdid_here");
	};

	
	// The Response Listener to update progress, dimension (size) and many more
	public interface ResponseListener {
		// update progress
		public void updateProgress(int progress, int duration, int percent);
		
		// proceed roll start: autopause off
		public void proceedStart();
		
		// proceed roll end: autoplay on
		public void proceedEnd();
		
		// pause playback
		public void pauseContent(boolean state);
		
		// show required video player controls
		public void showControls();
		
		// hide required video player controls
		public void hideControls();
		
		// shows if a midroll request could be started
		public void midrollIsActive(boolean state);
		
		// returns the size (dimension) of current video player
		public int[] updateDimensions();
	};
	
	private SCInstreamSDKconfigController configController;
	private SCInstreamSDKmainController mainController;
	private SCInstreamSDKlinearController linearController;
	private SCInstreamSDKnonLinearController nonLinearController;
	private SCInstreamSDKcountdownController countdownController;
	private SCInstreamSDKcloseButtonController closeButtonController;
	private SCInstreamSDKsponsorController sponsorController;
	
	private SCInstreamSDKmodel model;
	
	/**
	 * Function to be used to resize dimension
	 */
	public void resize() {
		SCInstreamSDKlog.d("resize");
		model.updateDimensions();
	}
	
	/**
	 * Returns the instance to config SDK
	 * @return SCInstreamSDKconfigController
	 */
	public SCInstreamSDKconfigController config() {
		return configController;
	}
	
	/**
	 * Sets the SCInstreamSDK::ResponseListener interface
	 * @param rl
	 */
	public void setResponseListener(ResponseListener rl) {
		model.rListener = rl;
	}

	/**
	 * To be used BEFORE you set the ACTUAL video source!
	 */
	public void onBeforeContent() {
		SCInstreamSDKlog.d("onBeforeContent");
		mainController.onBeforeContent();
	}

	/**
	 * To be used AFTER video playback completes
	 */
	public void onAfterContent() {
		SCInstreamSDKlog.d("onAfterContent");
		mainController.onAfterContent();
	}

	/**
	 * To be used to recognize if any ad is playing back
	 * @return boolean
	 */
	public boolean adIsPlaying() {
		// True only while the model state is exactly "linear_play"; non-linear ads do not count.
		return model.getState().equals("linear_play");
	}
	
	/**
	 * Skips all ads (pre-, mid- and post-roll) 
	 */
	public void skipAllAds() {
		SCInstreamSDKlog.d("skipAllAds");
		linearController.skip();
		nonLinearController.skip();
		countdownController.skip();
		closeButtonController.skip();
		sponsorController.skip();
		if(model.getWebView() != null)model.getWebView().close();
	}
	
	/**
	 * Function to be called to update video playback status
	 * use e.g. if you have playback controlls
	 * @param time_duration
	 * @param time_progress
	 * @param state
	 */
	public void updateContentStatus(int time_duration, int time_progress, boolean state) {
		SCInstreamSDKlog.v("updateContentStatus ("+String.valueOf(time_duration)+", "+String.valueOf(time_progress)+", "+String.valueOf(state)+")");
		// A non-positive duration is ignored so an unknown length does not overwrite a known one.
		if(time_duration > 0){
			model.setContentDuration(time_duration);
		}
		// Position 0 is kept as valid; only negative values are dropped.
		if(time_progress >= 0){
			model.setContentPosition(time_progress);
		}
		model.setContentPaused(state);
		
		// Runs after the status is stored, so the midroll check sees the new position and
		// duration.
		mainController.checkForMidroll();
		
	}

}
