package com.renvovik.cinesa.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;
import com.renvovik.cinesa.model.cinemas.Cinema;
import com.renvovik.cinesa.model.cinemas.Cinemas;
import com.renvovik.cinesa.model.movie.Movie;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads cinemas, all of them or only those listed for one movie, and caches the last result across
 * restarts.
 */
public class CinemaListLoader extends AsyncTaskLoader<List<Cinema>> {

	private List<Cinema> mCinemas;
	private boolean mFiltered = false;
	private Movie mMovie;
	
	public CinemaListLoader(final Context context) {
		super(context);
		this.mFiltered = false;
	}

	/**
	 * This constructor turns filtering on; the movie must be non-null because loadInBackground
	 * reads its cinemas.
	 */
	public CinemaListLoader(Context context, Movie movie) {
		super(context);
		LoggerManager.Instance().debug("Venimos filtrando cines");
		this.mFiltered = true;
		this.mMovie = movie;
	}

	@Override
	public List<Cinema> loadInBackground() {
		
		Cinemas cinemas;
		
		if(!this.mFiltered){
			cinemas = WebserviceManager.Instance().getCinemas();
			cinemas = prepareForShow(cinemas);
			return cinemas.getCinemas();
		}
			
		// Reached only in filtered mode, where only the movie's cinemas are requested.
		cinemas = WebserviceManager.Instance().getCinemas(mMovie.getCinemas());
		cinemas = prepareForShow(cinemas);
		return cinemas.getCinemas();
	}
	
	/**
	 * Returns its argument; the list it builds is not used.
	 */
	private Cinemas prepareForShow(Cinemas cinemas) {
		List<Cinema> preparedCinemas = new ArrayList<Cinema>();
		
		return cinemas;
	}

	@Override
	public void deliverResult(final List<Cinema> listOfData) {
		// Once the loader is reset, the result is released, but the code below still caches and
		// may deliver it.
		if (this.isReset() && listOfData != null) {
			// The Loader has been reset; ignore the result and invalidate the
			// data
			this.onReleaseResources(listOfData);
		}

		final List<Cinema> deliveredCinemas = listOfData;

		// Caching here lets onStartLoading redeliver this list without a new request.
		this.mCinemas = listOfData;

		if (this.isStarted()) {
			// If the Loader is in a started state, deliver the results to the
			// client. The superclass method does this for us
			super.deliverResult(listOfData);
		}

		// Release the data once it has been handed over
		if (deliveredCinemas != null) {
			this.onReleaseResources(deliveredCinemas);
		}
	}

	@Override
	protected void onStartLoading() {
		// Cached data is delivered first so the client sees something while a reload, if any,
		// runs.
		if (this.mCinemas != null) {
			// Deliver any previously loaded data immediately
			this.deliverResult(this.mCinemas);
		}

		if (this.takeContentChanged() || this.mCinemas == null) {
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
	public void onCanceled(final List<Cinema> cinemas) {
		super.onCanceled(cinemas);

		// The load has been canceled, so we should release the resources
		// associated with the canceled data.
		this.onReleaseResources(cinemas);
	}

	@Override
	protected void onReset() {
		// Ensure the loader has been stopped.
		super.onReset();
		// Cancels any running load after the base reset.
		this.onStopLoading();

		// Release all previously saved resources.
		if (this.mCinemas != null) {
			this.onReleaseResources(this.mCinemas);
			this.mCinemas = null;
		}
	}

	protected void onReleaseResources(final List<Cinema> cinemas) {
		// For a simple List<> there is nothing to do. For something
		// like a Cursor, we would close it here.
	}
}
