/*
 * Shows the user's favourite cinemas in a list fed by a CinemaListLoader, limited to cinemas tied
 * to one movie when the fragment is built with that movie. onActivityCreated closes any shared
 * progress dialog, wires the adapter to the list, registers with the CinemasAsyncTask singleton
 * and starts loader 0; onLoadFinished fills the adapter, updates the empty-list notice and closes
 * the dialog. Tapping a cinema while online reopens the shared dialog and starts either a schedule
 * request for the movie or a billboard request for that cinema. onStatusChanged toggles a cinema
 * in both the adapter and the ConfigurationManager favourites.
 */
package com.renvovik.cinesa.ui.fragments.cinemas;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.adapter.CinemaArrayAdapter;
import com.renvovik.cinesa.loaders.CinemaListLoader;
import com.renvovik.cinesa.manager.configuration.impl.ConfigurationManager;
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.model.cinemas.Cinema;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.tasks.impl.billboard.BillboardAsyncTask;
import com.renvovik.cinesa.tasks.impl.cinemas.CinemasAsyncTask;
import com.renvovik.cinesa.tasks.impl.cinemas.CinemasAsyncTaskListener;
import com.renvovik.cinesa.tasks.impl.scheduler.SchedulerAsyncTask;
import com.renvovik.cinesa.utils.CinesaUtils;

import java.util.List;

/**
 * The Class CinemasFavouriteFragment, listing the user's favourite cinemas.
 */
@SuppressLint("ValidFragment")
public class CinemasFavouriteFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks<List<Cinema>>, AdapterView.OnItemClickListener, CinemasAsyncTaskListener {

	/** An ArrayAdapter to render a list of remote cinemas */
	private CinemaArrayAdapter mAdapter;

	/** The view instance */
	private View mRootView;
	
	/** The cinemas async task favourites. */
	private CinemasAsyncTask mCinemasAsyncTaskFavourites; 

	/** An instance of ListView for this fragment */
	private ListView mListView;
	
	/**
	 * Set only by the one-argument constructor and null otherwise; setNotice checks it to pick the
	 * empty-list wording.
	 */
	private Movie mMovie;
	
	/** Flag to know if it is a filter list which contains cinemas which projects the last selected movie or not*/
	private boolean isFiltered;
	
	public CinemasFavouriteFragment() {
		isFiltered = false;
		LoggerManager.Instance().debug("No hemos recibido un filtro");
	}
	/**
	 * Reads movie.getCinemas().size() at once for the log, so a null movie or a null cinema list
	 * throws here; the movie is kept in a field, not in the arguments bundle.
	 */
	public CinemasFavouriteFragment(Movie movie) {
		LoggerManager.Instance().debug("Recibimos filtro: "+movie.getCinemas().size());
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
		
		// Closes whatever dialog the shared static field holds, such as the one
		// CinemasListFragment opens just before adding this fragment.
		if (BaseApplication.PROGRESS_DIALOG != null) BaseApplication.PROGRESS_DIALOG.dismiss();
		
		mAdapter = new CinemaArrayAdapter(getActivity(), CinemaArrayAdapter.FAVOURITES);
		
		// Init async tasks
		mCinemasAsyncTaskFavourites = CinemasAsyncTask.Instance();
		// Registers this fragment as the favourites listener on the task singleton, which is the
		// route by which onStatusChanged can be reached.
		mCinemasAsyncTaskFavourites.setCinemaAsyncTaskFavouriteListener(this);
		
		mListView = (ListView) mRootView.findViewById(R.id.lstFavouriteCinemas);
		// Rendering list
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// initLoader with id 0 reuses an existing loader and its last result when this fragment's
		// LoaderManager already has one, instead of calling onCreateLoader again.
		getLoaderManager().initLoader(0, null, this);
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.cinemas_favourite, container, false);
		
		return mRootView;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
	 */
	@Override
	public Loader<List<Cinema>> onCreateLoader(int id, Bundle args) {
		// isFiltered picks the loader: one built with the movie, or the plain one that takes only
		// the context.
		return isFiltered ? new CinemaListLoader(getActivity(), mMovie) : new CinemaListLoader(getActivity());
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.support.v4.content.Loader, java.lang.Object)
	 */
	@Override
	public void onLoadFinished(Loader<List<Cinema>> loader, List<Cinema> data) {
		mAdapter.setData(data);
		// Runs after setData so the notice matches the new count; an empty result makes the panel
		// visible.
		setNotice();
		
		if (BaseApplication.PROGRESS_DIALOG != null) BaseApplication.PROGRESS_DIALOG.dismiss();
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.support
	 * .v4.content.Loader)
	 */
	@Override
	public void onLoaderReset(Loader<List<Cinema>> loader) {
		mAdapter.setData(null);
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Check if we have internet connection
		if (!CinesaUtils.isNetworkEnabled()) {
			// Offline taps only show a short toast; no dialog opens and no request is sent.
			Toast.makeText(BaseApplication.getContext(), "Esta sección requiere conexión a internet", Toast.LENGTH_SHORT).show();
		} else {
			Criteria criteria = new Criteria();
			
			// Filtered lists ask for the stored movie's schedule at the tapped cinema in mode 0;
			// regular lists ask for that cinema's billboard in CINEMA_BILLBOARD mode. Both take
			// the population from the configured user's zone and resolve the cinema id from the
			// item's name through CinesaUtils.getCinema.
			if (isFiltered) {
				try{
					// Opened before the criteria are built so the catch can close it if any step
					// throws; this method does not close it when the request starts normally.
					BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(getActivity(), "Cinesa", "Cargando horarios ..."); 
					
					criteria.setIdMovie(mMovie.getIdMovie()); 
					criteria.setPoblation(ConfigurationManager.Instance().getUser().getZone());
					criteria.setMode(0); 
					criteria.setIdCinema(CinesaUtils.getCinema(mAdapter.getItem(position).getName()));
					criteria.setMovie(mMovie);
					SchedulerAsyncTask.Instance().getScheduler(criteria);
				} catch (Exception e) {
					// Any failure while building the request, such as no user or no movie, is only
					// logged, and the dialog opened above is closed again.
					LoggerManager.Instance().debug("No hemos seleccionado ninguna peli");
					if (BaseApplication.PROGRESS_DIALOG != null) BaseApplication.PROGRESS_DIALOG.dismiss();
				}
			} else { // It's a regular list then	
				try{
					BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(getActivity(), "Cinesa", "Cargando horarios ..."); 
					// Set criteria
					criteria.setPoblation(ConfigurationManager.Instance().getUser().getZone());
					criteria.setMode(Criteria.CINEMA_BILLBOARD); // Billboard mode
					criteria.setIdCinema(CinesaUtils.getCinema(mAdapter.getItem(position).getName()));
					
					BillboardAsyncTask.Instance().getBillboard(criteria);
				} catch (Exception e) {
					LoggerManager.Instance().debug("Error cargando horarios");
					if (BaseApplication.PROGRESS_DIALOG != null) BaseApplication.PROGRESS_DIALOG.dismiss();
				}
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.renvovik.cinesa.tasks.impl.cinemas.CinemasAsyncTaskListener#onStatusChanged(com.renvovik.cinesa.model.cinemas.Cinema)
	 */
	@Override
	public void onStatusChanged(Cinema cinema) {
		
		// ArrayAdapter.getPosition gives -1 when no item equals the cinema, so one event adds a
		// missing cinema and removes a present one; which applies depends on Cinema equality.
		if (mAdapter.getPosition(cinema) == -1) {
			// An added cinema is also stored as a favourite and sent as an analytics event,
			// labelled with the cinema name, with value 0.
			mAdapter.add(cinema);
			
			// Set in configuration manager
			ConfigurationManager.Instance().addFavouriteCinema(cinema);
			
			// Tracker
			BaseApplication.getGoogleTracker().trackEvent(
					"Listado-cines", // Category
					"Lc_agregar-favorito", // Action
					cinema.getName(), // Label
					0); // Value
		}
		else {
			// Removal updates the favourite store but sends no analytics event.
			mAdapter.remove(cinema);

			// Set in configuration manager
			ConfigurationManager.Instance().delFavouriteCinema(cinema);
		}
		
		// The notice is refreshed before redrawing, so removing the last cinema shows the empty
		// panel and adding the first one hides it.
		setNotice();
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows the empty-list panel when the adapter holds no cinemas and hides it otherwise. With a
	 * movie set, the panel text says none of the favourites shows that movie, and the
	 * press-the-star hint is hidden when the user has exactly 3 cinemas saved. Without a movie,
	 * the layout's own texts stay. It reads views from mRootView, so it needs onCreateView to have
	 * run.
	 */
	public void setNotice() {
		if (mAdapter.getCount() == 0) {
			LinearLayout msg = (LinearLayout) mRootView.findViewById(R.id.layoutCinemasFavouriteLayout);
			msg.setVisibility(View.VISIBLE);
			
			if (mMovie != null) {
				TextView undefined = (TextView) mRootView.findViewById(R.id.txtCinemasFavouriteLayoutUndefinedCinemas);
				undefined.setText("Ninguno de tus cines favoritos proyecta esta película");
				
				if (ConfigurationManager.Instance().getUser().getCinemas().size() == 3) {
					TextView pressOnTheStar = (TextView) mRootView.findViewById(R.id.txtCinemasFavouriteLayoutPressOnTheStar);
					pressOnTheStar.setVisibility(View.GONE);
				}
			}
			
		} else {
			LinearLayout msg = (LinearLayout) mRootView.findViewById(R.id.layoutCinemasFavouriteLayout);
			msg.setVisibility(View.GONE);
		}
	}

}
