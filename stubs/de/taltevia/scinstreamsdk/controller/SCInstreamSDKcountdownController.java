// Stand-in for the instream ad SDK's countdown controller: no ad is served, so there is nothing to show or skip.
package de.taltevia.scinstreamsdk.controller;

import de.taltevia.scinstreamsdk.model.SCInstreamSDKmodel;

public class SCInstreamSDKcountdownController {
	public SCInstreamSDKcountdownController(SCInstreamSDKmodel model) {
	}

	public void skip() {
	}
}
