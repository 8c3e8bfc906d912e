// Stand-in for the Google Maps SDK's marker builder: keeps the title, snippet and position for the Marker made from it.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng position;
	String title;
	String snippet;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions flat(boolean flat) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}
}
