// Stand-in for the instream ad SDK's configuration: keeps every ad call and setting it is given; nothing reads
// them, as no ad is served.
package de.taltevia.scinstreamsdk.model;

import de.taltevia.scinstreamsdk.SCInstreamSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SCInstreamSDKconfig {
	private final List<String[]> prerolls = new ArrayList<String[]>();
	/** Midrolls by position: "50%", a time as given, or "every 30s". */
	private final Map<String, List<String[]>> midrolls = new LinkedHashMap<String, List<String[]>>();
	private final List<String[]> postrolls = new ArrayList<String[]>();
	private String[] overlay;
	private final Map<String, Object> settings = new HashMap<String, Object>();

	private static String[] repeat(String url, int repeats) {
		String[] urls = new String[Math.max(repeats, 1)];
		Arrays.fill(urls, url);
		return urls;
	}

	private void addMidroll(String at, String[] url) {
		if (!midrolls.containsKey(at))
			midrolls.put(at, new ArrayList<String[]>());
		midrolls.get(at).add(url);
	}

	public void clearAdCalls() {
		prerolls.clear();
		midrolls.clear();
		postrolls.clear();
		overlay = null;
	}

	public void clearPrerolls() {
		prerolls.clear();
	}

	public void clearMidrolls() {
		midrolls.clear();
	}

	public void clearMidrollsAt(int time) {
		midrolls.remove(String.valueOf(time));
	}

	public void clearPostrolls() {
		postrolls.clear();
	}

	public void clearOverlay() {
		overlay = null;
	}

	public void addPreroll(String[] url) {
		prerolls.add(url);
	}

	public void addPreroll(String url, int repeats) {
		prerolls.add(repeat(url, repeats));
	}

	public void addMidrollAt(String[] url, int percent) {
		addMidroll(percent + "%", url);
	}

	public void addMidrollAt(String url, int percent, int repeats) {
		addMidroll(percent + "%", repeat(url, repeats));
	}

	public void addMidrollAt(String[] url, String time) {
		addMidroll(time, url);
	}

	public void addMidrollAt(String url, String time, int repeats) {
		addMidroll(time, repeat(url, repeats));
	}

	public void addMidrollInterval(String[] url, int seconds) {
		addMidroll("every " + seconds + "s", url);
	}

	public void addPostroll(String[] url) {
		postrolls.add(url);
	}

	public void addPostroll(String url, int repeats) {
		postrolls.add(repeat(url, repeats));
	}

	public void setOverlay(String[] url) {
		overlay = url;
	}

	public void setOverlayDelay(int delay) {
		settings.put("overlayDelay", delay);
	}

	public void setMinDurationForMidroll(int duration) {
		settings.put("minDurationForMidroll", duration);
	}

	public void setMaxOverlayDuration(int duration) {
		settings.put("maxOverlayDuration", duration);
	}

	public void setMaxLinearImageDuration(int duration) {
		settings.put("maxLinearImageDuration", duration);
	}

	public void setLinearBackgroundColor(String color) {
		settings.put("linearBackgroundColor", color);
	}

	public void setCountdownEnabled(boolean state) {
		settings.put("countdownEnabled", state);
	}

	public void setCountdownBarColor(String color) {
		settings.put("countdownBarColor", color);
	}

	public void setCountdownBarPosition(String position) {
		settings.put("countdownBarPosition", position);
	}

	public void setCountdownProgressEnabled(boolean state) {
		settings.put("countdownProgressEnabled", state);
	}

	public void setCountdownProgressColor(String color) {
		settings.put("countdownProgressColor", color);
	}

	public void setCountdownText(String text) {
		settings.put("countdownText", text);
	}

	public void setCountdownTextAlign(String align) {
		settings.put("countdownTextAlign", align);
	}

	public void setCountdownTextSize(int size) {
		settings.put("countdownTextSize", size);
	}

	public void setCountdownTextColor(String color) {
		settings.put("countdownTextColor", color);
	}

	public void setSponsorEnabled(boolean state) {
		settings.put("sponsorEnabled", state);
	}

	public void setSponsorBarColor(String color) {
		settings.put("sponsorBarColor", color);
	}

	public void setSponsorBarPosition(String position) {
		settings.put("sponsorBarPosition", position);
	}

	public void setSponsorBarAlign(String align) {
		settings.put("sponsorBarAlign", align);
	}

	public void setSponsorText(String text) {
		settings.put("sponsorText", text);
	}

	public void setSponsorTextSize(int size) {
		settings.put("sponsorTextSize", size);
	}

	public void setSponsorTextColor(String color) {
		settings.put("sponsorTextColor", color);
	}

	public void setMaxPrerollAds(int max) {
		settings.put("maxPrerollAds", max);
	}

	public void setMaxMidrollAds(int max) {
		settings.put("maxMidrollAds", max);
	}

	public void setMaxPostrollAds(int max) {
		settings.put("maxPostrollAds", max);
	}

	public void setScdidFrom(SCInstreamSDK.ScdidSource scdid) {
		settings.put("scdidFrom", scdid);
	}

	public void setLinearCloseButtonDelay(int timeout) {
		settings.put("linearCloseButtonDelay", timeout);
	}

	public void setNonLinearCloseButtonDelay(int timeout) {
		settings.put("nonLinearCloseButtonDelay", timeout);
	}
}
