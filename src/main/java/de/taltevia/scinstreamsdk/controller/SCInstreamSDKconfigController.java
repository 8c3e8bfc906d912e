package de.taltevia.scinstreamsdk.controller;

import de.taltevia.scinstreamsdk.SCInstreamSDK;
import de.taltevia.scinstreamsdk.model.SCInstreamSDKconfig;
import de.taltevia.scinstreamsdk.model.SCInstreamSDKenv;
import de.taltevia.scinstreamsdk.utils.SCInstreamSDKlog;

/**
 * Public configuration facade; every call logs its arguments and forwards to the shared config
 * object.
 */
public class SCInstreamSDKconfigController {
	
	/**
	 * Holds the same config instance the model owns, so changes take effect for all controllers.
	 */
	public SCInstreamSDKconfigController(SCInstreamSDKconfig config) {
		this.config = config;
	}

	private SCInstreamSDKconfig config;
	
	/**
	 * Clears all added responses and prerolls
	 */
	public void clearAdCalls() {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.clearAdCalls");
		config.clearAdCalls();
	}
	
	/**
	 * Clears all added prerolls
	 */
	public void clearPrerolls() {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.clearPrerolls");
		config.clearPrerolls();
	}
	
	/**
	 * Clears all added midroll responses
	 */
	public void clearMidrolls() {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.clearMidrolls");
		config.clearMidrolls();
	}
	
	/**
	 * Clears all added midroll responses at a given time (second)
	 * use clearMidrolls() to clear time independent midrolls
	 * @param time
	 */
	public void clearMidrollsAt(int time) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.clearMidrollsAt ("+String.valueOf(time)+")");
		config.clearMidrollsAt(time);
	}
	
	/**
	 * Clears all set post roll responses
	 */
	public void clearPostrolls() {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.clearPostrolls");
		config.clearPostrolls();
	}
	
	/**
	 * Clears the overlay response
	 */
	public void clearOverlay() {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.clearOverlay");
		config.clearOverlay();
	}
	
	/**
	 * Adds a single preroll response to the list of ads that will run before the content
	 * @param url
	 */
	public void addPreroll(String url) {
		// The single-URL overloads wrap the URL in a one-element array so config needs only the
		// array form.
		SCInstreamSDKlog.i("SCInstreamSDKconfig.addPreroll ("+url+")");
		String[] tmp = {
			url
		};
		config.addPreroll(tmp);
	}
	
	/**
	 * Adds a list of prerolls to the list of ads that will run before the content
	 * @param url
	 */
	public void addPreroll(String[] url) {
		// For arrays, toString logs the array reference, not its contents.
		SCInstreamSDKlog.i("SCInstreamSDKconfig.addPreroll ("+url.toString()+")");
		config.addPreroll(url);
	}
	
	/**
	 * Adds a single preroll response to the list of ads that will run before the content and set the forced repeats
	 * @param url
	 * @param repeats
	 */
	public void addPreroll(String url, int repeats) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.addPreroll ("+url+", "+String.valueOf(repeats)+")");
		config.addPreroll(url, repeats);
	}
	
	/**
	 * Adds a single midroll response to the list of time insensitive midrolls
	 * Will be executed at 50% of the content
	 * @param url
	 */
	public void addMidroll(String url) {
		// Midrolls without a position are stored at 50 percent of the content length.
		SCInstreamSDKlog.i("SCInstreamSDKconfig.addMidroll ("+url+")");
		String[] tmp = {
			url
		};
		// 50 is the fixed percentage used by every addMidroll overload.
		config.addMidrollAt(tmp, 50);
	}
	
	/**
	 * Adds a list of midroll responses to the list of time insensitive midrolls
	 * Will be executed at 50% of the content
	 * @param url[]
	 */
	public void addMidroll(String[] url) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.addMidroll ("+url.toString()+")");
		config.addMidrollAt(url, 50);
	}
	
	/**
	 * Adds a single midroll response to the list of time insensitive midrolls
	 * Will be executed at 50% of the content
	 * Set the forced repeats
	 * @param url
	 * @param repeats
	 */
	public void addMidroll(String url, int repeats) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.addMidroll ("+url+", "+String.valueOf(repeats)+")");
		config.addMidrollAt(url, 50, repeats);
	}
	
	/**
	 * Adds percentage related midroll responses
	 * @param url
	 * @param percent
	 */
	public void addMidrollAt(String url, int percent) {
		// percent is a share of the content duration; 50 matches addMidroll.
		SCInstreamSDKlog.i("SCInstreamSDKconfig.addMidrollAt ("+url+", "+String.valueOf(percent)+")");
		String[] tmp = {
			url
		};
		config.addMidrollAt(tmp, percent);
	}
	
	/**
	 * Adds percentage related list of midroll responses
	 * @param url
	 * @param percent
	 */
	public void addMidrollAt(String[] url, int percent) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.addMidrollAt ("+url.toString()+", "+String.valueOf(percent)+")");
		config.addMidrollAt(url, percent);
	}
	
	/**
	 * Adds percentage related midroll responses
	 * Set the forced repeats
	 * @param url
	 * @param percent
	 * @param repeats
	 */
	public void addMidrollAt(String url, int percent, int repeats) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.addMidrollAt ("+url+", "+String.valueOf(percent)+", "+String.valueOf(repeats)+")");
		config.addMidrollAt(url, percent, repeats);
	}
	
	/**
	 * Adds midroll response related to a time
	 * @param url
	 * @param time
	 */
	public void addMidrollAt(String url, String time) {
		// time is passed through as a string; its format is interpreted by config, not here.
		SCInstreamSDKlog.i("SCInstreamSDKconfig.addMidrollAt ("+url+", "+time+")");
		String[] tmp = {
			url
		};
		config.addMidrollAt(tmp, time);
	}
	
	/**
	 * Adds time related list of midroll responses
	 * @param url
	 * @param time
	 */
	public void addMidrollAt(String[] url, String time) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.addMidrollAt ("+url.toString()+", "+time+")");
		config.addMidrollAt(url, time);
	}
	
	/**
	 * Adds time related midroll responses
	 * Set the forced repeats
	 * @param url
	 * @param time
	 * @param repeats
	 */
	public void addMidrollAt(String url, String time, int repeats) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.addMidrollAt ("+url+", "+time+", "+String.valueOf(repeats)+")");
		config.addMidrollAt(url, time, repeats);
	}
	
	/**
	 * Adds a midroll repeat in every N-th seconds
	 * @param url
	 * @param seconds
	 */
	public void addMidrollInterval(String url, int seconds) {
		// seconds sets the gap between repeated midrolls.
		SCInstreamSDKlog.i("SCInstreamSDKconfig.addMidrollInterval ("+url+", "+String.valueOf(seconds)+")");
		String[] tmp = {
			url
		};
		config.addMidrollInterval(tmp, seconds);
	}
	
	/**
	 * Adds a list of midrolls repeat in every N-th seconds
	 * @param url
	 * @param seconds
	 */
	public void addMidrollInterval(String[] url, int seconds) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.addMidrollInterval ("+url.toString()+", "+String.valueOf(seconds)+")");
		config.addMidrollInterval(url, seconds);
	}
	
	/**
	 * Adds a post roll response to the list afer content
	 * @param url
	 */
	public void addPostroll(String url) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.addPostroll ("+url+")");
		String[] tmp = {
			url
		};
		config.addPostroll(tmp);
	}
	
	/**
	 * Adds a list post roll response to the list after content
	 * @param url
	 */
	public void addPostroll(String[] url) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.addPostroll ("+url.toString()+")");
		config.addPostroll(url);
	}
	
	/**
	 * Adds a single post roll response to the list of ads that will run after the content and set the forced repeats
	 * @param url
	 * @param repeats
	 */
	public void addPostroll(String url, int repeats) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.addPostroll ("+url+", "+String.valueOf(repeats)+")");
		config.addPostroll(url, repeats);
	}
	
	/**
	 * Sets the overlay response
	 * @param url
	 */
	public void setOverlay(String url) {
		// Only one overlay is kept; the URL is still wrapped into an array for config.
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setOverlay ("+url+")");
		String[] tmp = {
			url
		};
		config.setOverlay(tmp);
	}
	
	/**
	 * Sets a time delay in secnods for overlay
	 * @param delay
	 */
	public void setOverlayDelay(int delay) { // in seconds
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setOverlayDelay ("+String.valueOf(delay)+")");
		config.setOverlayDelay(delay);
	}

	/**
	 * Won't map any midroll ads if the content length (in seconds) is under given min duration
	 * @param duration
	 */
	public void setMinDurationForMidroll(int duration) { // in seconds
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setMinDurationForMidroll ("+String.valueOf(duration)+")");
		config.setMinDurationForMidroll(duration);
	}

	/**
	 * The maximum time (in seconds) that overlay ad will be available
	 * @param duration
	 */
	public void setMaxOverlayDuration(int duration) { // in seconds
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setMaxOverlayDuration ("+String.valueOf(duration)+")");
		config.setMaxOverlayDuration(duration);
	}

	/**
	 * The maximum time (in seconds) that image linear ad will be available
	 * @param duration
	 */
	public void setMaxLinearImageDuration(int duration) { // in seconds
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setMaxLinearImageDuration ("+String.valueOf(duration)+")");
		config.setMaxLinearImageDuration(duration);
	}

	/**
	 * Sets the background color in format #RRGGBB or #AARRGGBB
	 * @param color
	 */
	public void setLinearBackgroundColor(String color) { // HEX color format
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setLinearBackgroundColor ("+color+")");
		config.setLinearBackgroundColor(color);
	}
	
	/**
	 * To be used to display the countdown (in seconds) before linear ad
	 * @param state
	 */
	public void setCountdownEnabled(boolean state) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setCountdownEnabled ("+String.valueOf(state)+")");
		config.setCountdownEnabled(state);
	}
	
	/**
	 * Sets the background bar color for countdown
	 * @param color
	 */
	public void setCountdownBarColor(String color) { // HEX color format
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setCountdownBarColor ("+color+")");
		config.setCountdownBarColor(color);
	}
	
	/**
	 * Sets the countdown bar position will be at the top or at the bottom (TOP or BOTTOM)
	 * @param position
	 */
	public void setCountdownBarPosition(String position) { // top / bottom
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setCountdownBarPosition ("+position+")");
		config.setCountdownBarPosition(position);
	}
	
	/**
	 * To be used to display ths countdown progress
	 * @param state
	 */
	public void setCountdownProgressEnabled(boolean state) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setCountdownProgressEnabled ("+String.valueOf(state)+")");
		config.setCountdownProgressEnabled(state);
	}
	
	/**
	 * Sets the progress bar color in format #RRGGBB or #AARRGGBB
	 * @param color
	 */
	public void setCountdownProgressColor(String color) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setCountdownProgressColor ("+color+")");
		config.setCountdownProgressColor(color);
	}
	
	/**
	 * Sets the countdown text format
	 * Where to set the variable {seconds} replace it with countdown seconds to remain up on finishing
	 * @param text
	 */
	public void setCountdownText(String text) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setCountdownText ("+text+")");
		config.setCountdownText(text);
	}
	
	/** 
	 * Sets the countdown text align (LEFT, CENTER or RIGHT)
	 * @param align
	 */
	public void setCountdownTextAlign(String align) { // left, center, right
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setCountdownTextAlign ("+align+")");
		config.setCountdownTextAlign(align);
	}
	
	/**
	 * Sets the countdown text size (in px)
	 * @param size
	 */
	public void setCountdownTextSize(int size) { // in px
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setCountdownTextSize ("+size+")");
		config.setCountdownTextSize(size);
	}
	
	/**
	 * Sets the countdown text color in format #RRGGBB or #AARRGGBB
	 * @param color
	 */
	public void setCountdownTextColor(String color) { // HEX color format
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setCountdownTextColor ("+color+")");
		config.setCountdownTextColor(color);
	}
	
	/**
	 * To be used to display the sponsor title before linear ad
	 * @param state
	 */
	public void setSponsorEnabled(boolean state) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setSponsorEnabled ("+String.valueOf(state)+")");
		config.setSponsorEnabled(state);
	}
	
	/**
	 * Sets the background bar color for sponsor
	 * @param color
	 */
	public void setSponsorBarColor(String color) { // HEX color format
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setSponsorBarColor ("+color+")");
		config.setSponsorBarColor(color);
	}
	
	/**
	 * Sets the sponsor bar position will be at the top or at the bottom (TOP or BOTTOM)
	 * @param position
	 */
	public void setSponsorBarPosition(String position) { // top / bottom
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setSponsorBarPosition ("+position+")");
		config.setSponsorBarPosition(position);
	}
	
	/** 
	 * Sets the sponsor text align (LEFT, CENTER or RIGHT)
	 * @param align
	 */
	public void setSponsorBarAlign(String align) { // left, center, right
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setSponsorBarAlign ("+align+")");
		config.setSponsorBarAlign(align);
	}
	
	/**
	 * Sets the sponsor label text format
	 * @param text
	 */
	public void setSponsorText(String text) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setSponsorText ("+text+")");
		config.setSponsorText(text);
	}
	
	/**
	 * Sets the sponsor title size (in px)
	 * @param size
	 */
	public void setSponsorTextSize(int size) { // in px
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setSponsorTextSize ("+size+")");
		config.setSponsorTextSize(size);
	}
	
	/**
	 * Sets the sponsor title color in format #RRGGBB or #AARRGGBB
	 * @param color
	 */
	public void setSponsorTextColor(String color) { // HEX color format
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setSponsorTextColor ("+color+")");
		config.setSponsorTextColor(color);
	}
	
	/**
	 * Sets the max amount of preroll ads that should run(> 0)
	 * @param max
	 */
	public void setMaxPrerollAds(int max) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setMaxPrerollAds ("+String.valueOf(max)+")");
		config.setMaxPrerollAds(max);
	}
	
	/**
	 * Sets the max amount of midroll ads that should run(> 0)
	 * @param max
	 */
	public void setMaxMidrollAds(int max) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setMaxMidrollAds ("+String.valueOf(max)+")");
		config.setMaxMidrollAds(max);
	}
	
	/**
	 * Sets the max amount of postroll ads that should run(> 0)
	 * @param max
	 */
	public void setMaxPostrollAds(int max) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setMaxPostrollAds ("+String.valueOf(max)+")");
		config.setMaxPostrollAds(max);
	}
	
	/**
	 * Chooses which device value supplies the scdid; CUSTOM also needs setCustomScdid.
	 */
	public void setScdidFrom(SCInstreamSDK.ScdidSource scdid) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setScdidFrom ("+scdid.toString()+")");
		config.setScdidFrom(scdid);
	}
	
	/**
	 * Sets the scdid
	 * @param scdid
	 */
	public void setCustomScdid(String scdid) {
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setCustomScdid ("+scdid+")");
		SCInstreamSDKenv.setCustomScdid(scdid);
		// A null scdid would fail here on length().
		if(scdid.length() > 0)config.setScdidFrom(SCInstreamSDK.ScdidSource.CUSTOM);
	}
	
	/**
	 * Sets the delay in sconds after when the close button should show for linear ad
	 * so you/they can skip the ad
	 * @param timeout
	 */
	public void setLinearCloseButtonDelay(int timeout) { // in seconds; after this time ad may be skipped
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setLinearCloseButtonDelay ("+String.valueOf(timeout)+")");
		config.setLinearCloseButtonDelay(timeout);
	}
	
	/**
	 * Sets the delay in sconds after when the close button should show for non-linear ad
	 * so you/they can skip the ad
	 * @param timeout
	 */
	public void setNonLinearCloseButtonDelay(int timeout) { // in seconds; after this time ad may be skipped
		SCInstreamSDKlog.i("SCInstreamSDKconfig.setNonLinearCloseButtonDelay ("+String.valueOf(timeout)+")");
		config.setNonLinearCloseButtonDelay(timeout);
	}
	
	
}
