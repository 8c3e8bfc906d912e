// Stand-in for the Google Maps SDK's map fragment: a support Fragment whose view is an empty frame (no tiles)
// holding its GoogleMap's shown info window.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map.frame = new FrameLayout(inflater.getContext());
		return map.frame;
	}

	public GoogleMap getMap() {
		return map;
	}
}
