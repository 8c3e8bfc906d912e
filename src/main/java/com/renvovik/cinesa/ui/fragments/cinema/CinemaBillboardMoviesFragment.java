/*
 * Declares a list fragment that takes the loader callbacks for a list of movies. onCreateLoader
 * returns null, and the finish and reset callbacks have empty bodies. No movie data therefore
 * reaches the list through these callbacks; only the list behaviour inherited from
 * SherlockListFragment is used.
 */
package com.renvovik.cinesa.ui.fragments.cinema;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.actionbarsherlock.app.SherlockListFragment;
import com.renvovik.cinesa.model.movie.Movie;

import java.util.List;

/**
 * The Class CinemaBillboardMoviesFragment.
 */
public class CinemaBillboardMoviesFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks<List<Movie>> {
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
	 */
	@Override
	public Loader<List<Movie>> onCreateLoader(int id, Bundle args) {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.support.v4.content.Loader, java.lang.Object)
	 */
	@Override
	public void onLoadFinished(Loader<List<Movie>> loader, List<Movie> data) {
		
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.support.v4.content.Loader)
	 */
	@Override
	public void onLoaderReset(Loader<List<Movie>> loader) {
		
	}	

}
