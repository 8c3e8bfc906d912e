/*
 * Hosts two child lists of cinemas, favourites and the rest, filtered by a movie when one is given
 * to the constructor. onCreateView inflates the container layout, shows the movie title or hides
 * that label when there is no movie, and hides the no-connection frame when the network is up.
 * onActivityCreated opens a shared progress dialog and adds a CinemasFavouriteFragment and a
 * CinemasOtherFragment into their containers, passing the movie on when filtered. The favourites
 * fragment closes that dialog when it starts.
 */
package com.renvovik.cinesa.ui.fragments.cinemas;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.utils.CinesaUtils;

@SuppressLint("ValidFragment")
public class CinemasListFragment extends SherlockFragment {
	
	/** The view instance */
	private View mRootView;
	
	/** Flag to know if it is a filter list which contains cinemas which projects the last selected movie or not*/
	private boolean isFiltered = false;
	
	private Movie mMovie;
	
	/**
	 *  Empty constructor
	 *  */
	public CinemasListFragment() {
		super();
		isFiltered = false;
	}
	public CinemasListFragment(Movie movie) {
		isFiltered = true;
		mMovie = movie;
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Init this fragment
		if (BaseApplication.PROGRESS_DIALOG != null) BaseApplication.PROGRESS_DIALOG.dismiss();
		// Any dialog still in the shared field is closed first, so only this one stays open.
		BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(getActivity(), "Cinesa", "Cargando cines ...");
		
		if (isFiltered) { // If the fragment is filtering...
			// Each child is added in its own transaction through the fragment manager returned by
			// getFragmentManager.
			getFragmentManager().beginTransaction().add(R.id.list_cinemas_favourite, new CinemasFavouriteFragment(mMovie)).commit();
			getFragmentManager().beginTransaction().add(R.id.list_cinemas_others, new CinemasOtherFragment(mMovie)).commit();
		} else { // if we're unfiltered, just a regular list
			getFragmentManager().beginTransaction().add(R.id.list_cinemas_favourite, new CinemasFavouriteFragment()).commit();
			getFragmentManager().beginTransaction().add(R.id.list_cinemas_others, new CinemasOtherFragment()).commit();
		}
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.cinemas_list_fragment, container, false);
		
		// Without a movie, mMovie.getTitle throws and the catch hides the title label instead.
		try{
			((TextView) mRootView.findViewById(R.id.lblMovieDetailTitle)).setText(mMovie.getTitle());
		} catch (Exception e) {
			((TextView) mRootView.findViewById(R.id.lblMovieDetailTitle)).setVisibility(View.GONE);
		}
		
		if (CinesaUtils.isNetworkEnabled()) {
			FrameLayout fl = (FrameLayout) mRootView.findViewById(R.id.lconnection);
			fl.setVisibility(View.GONE);
		}
		
		return mRootView;
	}

}
