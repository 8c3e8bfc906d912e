// Stand-in for the Google Maps SDK's map: draws no tiles; keeps the markers, shows a marker's
// info window from the app's adapter in the map's view, and a click on it reaches the app's listener.
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface InfoWindowAdapter {
		public View getInfoWindow(Marker marker);

		public View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		public void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private Marker shownMarker;
	/** The map fragment's view, where the info window is shown. */
	FrameLayout frame;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	/** Not in the SDK: the stand-in's way to reach the markers (a tap on one is marker.showInfoWindow()). */
	public List<Marker> getMarkers() {
		return markers;
	}

	public void moveCamera(CameraUpdate update) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	/** Marker.showInfoWindow(): the adapter's window (or contents) replaces the shown one in the map's view. */
	public void showInfoWindow(Marker marker) {
		shownMarker = marker;
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null)
				window = infoWindowAdapter.getInfoContents(marker);
		}
		if (frame != null) {
			frame.removeAllViews();
			// With no view from the adapter, the frame stays empty; the SDK would show its default
			// window with the marker's title and snippet.
			if (window != null) {
				if (window.getParent() != null)
					((ViewGroup) window.getParent()).removeView(window);
				window.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						clickInfoWindow();
					}
				});
				frame.addView(window);
			}
		}
	}

	/** Not in the SDK: a tap on the shown info window, as the device would report it. */
	public void clickInfoWindow() {
		if (shownMarker != null && onInfoWindowClickListener != null)
			onInfoWindowClickListener.onInfoWindowClick(shownMarker);
	}
}
