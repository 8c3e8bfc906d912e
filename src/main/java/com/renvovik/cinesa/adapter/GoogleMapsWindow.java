/*
 * Supplies a custom info window for map markers. One layout is inflated once in the constructor
 * and refilled with the marker's title and snippet on each request.
 */
package com.renvovik.cinesa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class GoogleMapsWindow implements GoogleMap.InfoWindowAdapter {
	private final View myContentsView;

	public GoogleMapsWindow() {
		LayoutInflater inflater = (LayoutInflater) BaseApplication.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myContentsView = inflater.inflate(R.layout.googlemaps_marker, null);
	}

	
	/**
	 * The map consults this only when getInfoWindow returns null, which getInfoWindow does not do.
	 */
	public View getInfoContents(Marker marker) {
		return null;
	}

	
	/**
	 * The same view instance is returned for every marker, with its text replaced on each call.
	 */
	public View getInfoWindow(Marker marker) {
		TextView tvTitle = ((TextView) myContentsView
				.findViewById(R.id.googleMapsCinemaName));
		tvTitle.setText(marker.getTitle());
		TextView tvAddress = ((TextView) myContentsView
				.findViewById(R.id.googleMapsCinemaAddress));
		tvAddress.setText(marker.getSnippet());

		return myContentsView;
	}

}
