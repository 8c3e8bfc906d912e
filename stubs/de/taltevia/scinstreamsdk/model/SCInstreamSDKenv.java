// Stand-in for the instream ad SDK's device environment: keeps the custom scdid.
package de.taltevia.scinstreamsdk.model;

public class SCInstreamSDKenv {
	private static String customScdid;

	public static void setCustomScdid(String scdid) {
		customScdid = scdid;
	}
}
