// Stand-in for the instream ad SDK's configuration: takes every ad call and setting it is given and keeps none,
// as no ad is served.
package de.taltevia.scinstreamsdk.model;

import de.taltevia.scinstreamsdk.SCInstreamSDK;

public class SCInstreamSDKconfig {
	public void clearAdCalls() {
	}

	public void clearPrerolls() {
	}

	public void clearMidrolls() {
	}

	public void clearMidrollsAt(int time) {
	}

	public void clearPostrolls() {
	}

	public void clearOverlay() {
	}

	public void addPreroll(String[] url) {
	}

	public void addPreroll(String url, int repeats) {
	}

	public void addMidrollAt(String[] url, int percent) {
	}

	public void addMidrollAt(String url, int percent, int repeats) {
	}

	public void addMidrollAt(String[] url, String time) {
	}

	public void addMidrollAt(String url, String time, int repeats) {
	}

	public void addMidrollInterval(String[] url, int seconds) {
	}

	public void addPostroll(String[] url) {
	}

	public void addPostroll(String url, int repeats) {
	}

	public void setOverlay(String[] url) {
	}

	public void setOverlayDelay(int delay) {
	}

	public void setMinDurationForMidroll(int duration) {
	}

	public void setMaxOverlayDuration(int duration) {
	}

	public void setMaxLinearImageDuration(int duration) {
	}

	public void setLinearBackgroundColor(String color) {
	}

	public void setCountdownEnabled(boolean state) {
	}

	public void setCountdownBarColor(String color) {
	}

	public void setCountdownBarPosition(String position) {
	}

	public void setCountdownProgressEnabled(boolean state) {
	}

	public void setCountdownProgressColor(String color) {
	}

	public void setCountdownText(String text) {
	}

	public void setCountdownTextAlign(String align) {
	}

	public void setCountdownTextSize(int size) {
	}

	public void setCountdownTextColor(String color) {
	}

	public void setSponsorEnabled(boolean state) {
	}

	public void setSponsorBarColor(String color) {
	}

	public void setSponsorBarPosition(String position) {
	}

	public void setSponsorBarAlign(String align) {
	}

	public void setSponsorText(String text) {
	}

	public void setSponsorTextSize(int size) {
	}

	public void setSponsorTextColor(String color) {
	}

	public void setMaxPrerollAds(int max) {
	}

	public void setMaxMidrollAds(int max) {
	}

	public void setMaxPostrollAds(int max) {
	}

	public void setScdidFrom(SCInstreamSDK.ScdidSource scdid) {
	}

	public void setLinearCloseButtonDelay(int timeout) {
	}

	public void setNonLinearCloseButtonDelay(int timeout) {
	}
}
