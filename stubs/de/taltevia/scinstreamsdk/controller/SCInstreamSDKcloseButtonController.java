// Stand-in for the instream ad SDK's close button controller: no ad is served, so there is nothing to show or skip.
package de.taltevia.scinstreamsdk.controller;

import de.taltevia.scinstreamsdk.model.SCInstreamSDKmodel;

public class SCInstreamSDKcloseButtonController {
	public SCInstreamSDKcloseButtonController(SCInstreamSDKmodel model) {
	}

	public void skip() {
	}
}
