package com.renvovik.cinesa.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.movie.Movie;

import java.util.List;

/**
 * Loads the movie list chosen by the criteria mode and logs a page view for most modes.
 */
public class MovieListLoader extends AsyncTaskLoader<List<Movie>> {

	private List<Movie> mMovies;
	private Criteria mCriteria;
	
	public MovieListLoader(final Context context, Criteria criteria) {
		super(context);
		mCriteria = criteria;
	}

	@Override
	public List<Movie> loadInBackground() {
		
		List<Movie> movies;
		
		// The criteria must be non-null; it is read here and in the switch.
		LoggerManager.Instance().debug("Listado: Entramos con criterio: " + mCriteria.getMode());
		try {
			// Modes 6 and 7, and any other unlisted value, fall to the default full billboard.
			switch(mCriteria.getMode()){
				
				// premieres
				case Criteria.RELEASE_BILLBOARD:
					BaseApplication.getGoogleTracker().trackPageView("/android/sec_peliculas/cont_estrenos");
					movies = WebserviceManager.Instance().getBillboard().getMoviesOrderedByPriority();
					break;
					
				// coming soon
				case Criteria.COMING_BILLBOARD:
					BaseApplication.getGoogleTracker().trackPageView("/android/sec_peliculas/cont_proximos");
					// Mode 2 passes 2 to the release-date ordering, and mode 3 passes 3, so the
					// argument matches the mode number.
					movies = WebserviceManager.Instance().getBillboard().getMoviesOrderedByReleaseDate(Criteria.COMING_BILLBOARD);
					break;
					
				// special events
				case Criteria.EVENTS_BILLBOARD:
					BaseApplication.getGoogleTracker().trackPageView("/android/sec_peliculas/cont_eventos");
					movies = WebserviceManager.Instance().getBillboard().getMoviesOrderedByReleaseDate(Criteria.EVENTS_BILLBOARD);
					break;
					
				// IMAX / iSens billboard
				case Criteria.IMAXISENS_CURRENT_BILLBOARD:
					BaseApplication.getGoogleTracker().trackPageView("/android/sec_imax-isense/cont_imaxisens_cartelera");
					// Modes 4, 5 and 8 load the same list and differ only in the page view they
					// log.
					movies = WebserviceManager.Instance().getBillboardImaxIsens().getMoviesImaxIsens();
					break;
					
				// IMAX / iSens coming soon
				case Criteria.IMAXISENS_COMING_BILLBOARD:
					BaseApplication.getGoogleTracker().trackPageView("/android/sec_imax-isense/cont_imaxisens_proximos");
					movies = WebserviceManager.Instance().getBillboardImaxIsens().getMoviesImaxIsens();
					break;

				// IMAX / iSens
				case Criteria.IMAXISENS_BILLBOARD:
					BaseApplication.getGoogleTracker().trackPageView("/android/sec_imax-isense/cont_imaxisens");
					movies = WebserviceManager.Instance().getBillboardImaxIsens().getMoviesImaxIsens();
					break;
					
				// full billboard
				case Criteria.NORMAL_BILLBOARD:
					BaseApplication.getGoogleTracker().trackPageView("/android/sec_peliculas/cont_cartelera");
					movies = WebserviceManager.Instance().getBillboard().getMovies();
					break;
					
				// billboard filtered by the criteria
				case Criteria.CINEMA_BILLBOARD:
					// Mode 10 sends the criteria to the webservice and logs no page view.
					movies = WebserviceManager.Instance().getBillboard(mCriteria).getMovies();
					break;
				
				default:
					movies = WebserviceManager.Instance().getBillboard().getMovies();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			movies = null;
		}
		
		// Null means the load failed; onStartLoading then loads again the next time it is called.
		return movies;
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

		// Because a failed load cached null, it is retried on the next start.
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
