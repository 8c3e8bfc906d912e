// Stand-in for the Google Maps SDK's marker image: never drawn, so it carries nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
