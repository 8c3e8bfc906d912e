// Stand-in for the Google Maps SDK's marker: a marker GoogleMap keeps; its info window goes through the map's adapter.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap map;
	private final MarkerOptions options;

	/** Made by GoogleMap.addMarker. */
	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}
}
