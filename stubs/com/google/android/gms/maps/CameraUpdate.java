// Stand-in for the Google Maps SDK's camera move: nothing is drawn, so it carries nothing.
package com.google.android.gms.maps;

public final class CameraUpdate {
	CameraUpdate() {
	}
}
