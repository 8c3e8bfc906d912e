// Stand-in for the instream ad SDK's sponsor controller: no ad is served, so there is nothing to show or skip.
package de.taltevia.scinstreamsdk.controller;

import de.taltevia.scinstreamsdk.model.SCInstreamSDKmodel;

public class SCInstreamSDKsponsorController {
	public SCInstreamSDKsponsorController(SCInstreamSDKmodel model) {
	}

	public void skip() {
	}
}
