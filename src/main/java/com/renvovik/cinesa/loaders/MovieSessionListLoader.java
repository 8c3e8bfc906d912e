package com.renvovik.cinesa.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.model.billboard.BillboardCinema;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.movie.Movie;

import java.util.List;

/**
 * Serves the movies of an already fetched cinema billboard with no network call; the criteria is
 * only logged.
 */
public class MovieSessionListLoader extends AsyncTaskLoader<List<Movie>> {

	private List<Movie> mMovies;
	private Criteria mCriteria;
	private BillboardCinema mBillboard;
	
	public MovieSessionListLoader(final Context context , Criteria criteria, BillboardCinema billboard) {
		super(context);
		
		this.mCriteria = criteria;
		// The billboard must be non-null before loadInBackground runs, since it is read with no
		// check.
		this.mBillboard = billboard;
	}

	@Override
	public List<Movie> loadInBackground() {
		
		LoggerManager.Instance().debug("Sesion : Entramos con criterio: " + mCriteria.getMode());
		// The movies come from the billboard held by this loader, so reloading returns the same
		// content unless that billboard changes.
		return mBillboard.toBillboard().getMovies();
	}

	@Override
	public void deliverResult(final List<Movie> listOfData) {
		if (this.isReset() && listOfData != null) {
			// The Loader has been reset; ignore the result and invalidate the
			// data
			this.onReleaseResources(listOfData);
		}

		// This names the same list as the incoming result, not the earlier cache.
		final List<Movie> deliveredMovies = listOfData;

		this.mMovies = listOfData;

		if (this.isStarted()) {
			// If the Loader is in a started state, deliver the results to the
			// client. The superclass method does this for us
			super.deliverResult(listOfData);
		}

		// Release the data once it has been handed over
		if (deliveredMovies != null) {
			this.onReleaseResources(deliveredMovies);
		}
	}

	@Override
	protected void onStartLoading() {
		if (this.mMovies != null) {
			// Deliver any previously loaded data immediately
			this.deliverResult(this.mMovies);
		}

		// A null list from the billboard leaves the cache empty, so every start loads again.
		if (this.takeContentChanged() || this.mMovies == null) {
			// Reload if the content changed or nothing has been loaded yet
			this.forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		this.cancelLoad();
	}

	@Override
	public void onCanceled(final List<Movie> movies) {
		super.onCanceled(movies);

		// The load has been canceled, so we should release the resources
		// associated with the canceled data.
		this.onReleaseResources(movies);
	}

	@Override
	protected void onReset() {
		// Ensure the loader has been stopped.
		super.onReset();
		// Cancels any running load after the base reset.
		this.onStopLoading();

		// Release all previously saved resources.
		if (this.mMovies != null) {
			this.onReleaseResources(this.mMovies);
			this.mMovies = null;
		}
	}

	protected void onReleaseResources(final List<Movie> movies) {
		// For a simple List<> there is nothing to do. For something
		// like a Cursor, we would close it here.
	}
}
