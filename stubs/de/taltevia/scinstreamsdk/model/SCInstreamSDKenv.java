// Stand-in for the instream ad SDK's device environment: takes the custom scdid and keeps nothing, as no ad is served.
package de.taltevia.scinstreamsdk.model;

public class SCInstreamSDKenv {
	public static void setCustomScdid(String scdid) {
	}
}
