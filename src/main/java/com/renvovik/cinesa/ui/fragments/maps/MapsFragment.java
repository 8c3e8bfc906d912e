package com.renvovik.cinesa.ui.fragments.maps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.adapter.GoogleMapsWindow;
import com.renvovik.cinesa.manager.configuration.impl.ConfigurationManager;
import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;
import com.renvovik.cinesa.model.billboard.BillboardCinema;
import com.renvovik.cinesa.model.cinemas.Cinema;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.user.User;
import com.renvovik.cinesa.tasks.impl.billboard.BillboardAsyncTask;
import com.renvovik.cinesa.tasks.impl.billboard.BillboardAsyncTaskListener;
import com.renvovik.cinesa.ui.CinemaBillboardActivity;
import com.renvovik.cinesa.utils.CinesaUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map fragment that shows one marker per cinema and opens that cinema's billboard when a marker's
 * info window is tapped.
 */
public class MapsFragment extends SupportMapFragment implements GoogleMap.OnInfoWindowClickListener, BillboardAsyncTaskListener {

    private GoogleMap mGoogleMap;
    private GoogleMap.OnInfoWindowClickListener mListener;
    private FragmentManager mFragmentManager;
    private MapFragment mSupportMapFragment;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Kept in a field so the inner map fragment can register this fragment as its info window
		// listener.
		this.mListener = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {

		// Bind layout and fragments
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.cinemas_map_fragment, null,
	    	false);

		if (!CinesaUtils.isNetworkEnabled()) {
            Toast.makeText(BaseApplication.getContext(), "Esta sección requiere conexión a internet", Toast.LENGTH_SHORT).show();
        } else if (savedInstanceState == null) {
        	// The map is hosted in a separate fragment placed into the
    		// inflated layout; it is set up once its activity is created. One rebuilt by the
    		// framework adds none, as its screen puts a new MapsFragment in its place.
    		this.mFragmentManager = getFragmentManager();
            // The inner fragment fetches the map only in its own onActivityCreated, so markers are
            // added after the map exists rather than during this method.
            this.mSupportMapFragment = new MapFragment();
            this.mSupportMapFragment.mMaps = this;

            // Without a network connection this transaction never runs, so no map or markers are
            // set up.
            this.mFragmentManager.beginTransaction().replace(R.id.mapwhere, mSupportMapFragment)
                    .commit();
        }
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The inner fragment sits in the activity's fragment manager, so it is removed with this one.
		if (isRemoving() && mSupportMapFragment != null)
			mFragmentManager.beginTransaction().remove(mSupportMapFragment).commit();
	}
	
	/**
	 * Subrutine to add all the markers to the map.
	 */
	private void addMarkers() {
		// The user is read once here, but the location check below reads it again from the
		// configuration manager.
		User user = ConfigurationManager.Instance().getUser();
		
		if (mGoogleMap != null) {
            // Add a marker for every cinema
            for (Cinema cinema : WebserviceManager.Instance().getCinemas()
		    	.getCinemas()) {
            	// The marker title is the cinema name, and onInfoWindowClick resolves the cinema
            	// id from that title, so names must identify cinemas.
            	mGoogleMap.addMarker(
    				new MarkerOptions()
            			.position(new LatLng(
        				cinema.getLatitudeF(), 
        				cinema.getLongitudeF()))
            			.icon(BitmapDescriptorFactory.fromResource(
        					R.drawable.pointer))
    					.flat(true)
        				.title(cinema.getName())
        				.snippet(cinema.getAddress() + 
    					"\n" + cinema.getPoblation()));
            }
        }
		
		// A location of exactly 0.0, 0.0 is treated as no known user location, so the camera
		// centres on the first cinema instead.
		if (ConfigurationManager.Instance().getUser().getLatitude() 
				== 0.0 && ConfigurationManager.Instance().getUser()
				.getLongitude() == 0.0) {
			// Map configuration for non localized user 
    		if (WebserviceManager.Instance().getCinemas()
				.getCinemas().size() > 0)
    			this.mGoogleMap.moveCamera(
    				CameraUpdateFactory.newLatLngZoom(new LatLng(
    					WebserviceManager.Instance().getCinemas()
    					.getCinemas().get(0).getLatitudeF(), 
    					WebserviceManager.Instance().getCinemas()
    					.getCinemas().get(0).getLongitudeF()), 10));
        } else {
        	// Map configuration for localized user
        	this.mGoogleMap.moveCamera(
    			CameraUpdateFactory.newLatLngZoom(new LatLng(
    				user.getLatitude(), user.getLongitude()), 10));
        }
		
	}

	@Override
	public void onInfoWindowClick(Marker m) {
		Criteria criteria = new Criteria();
		criteria.setPoblation(ConfigurationManager.Instance().getUser().getZone());
		// Mode 10 is also the value the movie list loaders use.
		criteria.setMode(Criteria.CINEMA_BILLBOARD);
		// The cinema id is looked up from the marker title, as set in addMarkers.
		criteria.setIdCinema(CinesaUtils.getCinema(m.getTitle()));

		BillboardAsyncTask.Instance().getBillboard(criteria);
	}

	@Override
	public void onBillboardError(String errorMessage) {
	}

	@Override
	public void onBillboardReceived(BillboardCinema result, Criteria criteria) {
		// The application context is used because the billboard may arrive after this fragment is
		// detached.
		Intent intent = new Intent(BaseApplication.getContext(), CinemaBillboardActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("session-billboard", result);
		intent.putExtra("criteria", criteria);
		// The error callback does nothing, so a failed request shows no feedback.
		BaseApplication.getContext().startActivity(intent);
	}

	/**
	 * The inner map fragment; public and static so that the framework can rebuild it. One rebuilt
	 * without its MapsFragment removes itself (the MapsFragment shown next adds a new one), and one
	 * without a map sets nothing up.
	 */
	public static class MapFragment extends SupportMapFragment {

		private MapsFragment mMaps;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (mMaps == null)
				getFragmentManager().beginTransaction().remove(this).commit();
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			if (mMaps == null || getMap() == null)
				return;
			mMaps.mGoogleMap = getMap();
			mMaps.mGoogleMap.setInfoWindowAdapter(
				new GoogleMapsWindow());
			mMaps.mGoogleMap.setOnInfoWindowClickListener(mMaps.mListener);
			mMaps.addMarkers();
		}
	}

}
