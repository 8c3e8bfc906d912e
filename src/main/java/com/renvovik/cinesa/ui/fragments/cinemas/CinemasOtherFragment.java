/*
 * Shows a list of cinemas through CinemaListLoader, either all cinemas or, when built with a
 * Movie, those tied to that movie. Tapping a row opens that cinema's schedule or billboard: the
 * click builds a Criteria and hands it to a singleton async task, after showing the shared
 * progress dialog held in BaseApplication. This fragment closes that dialog itself when its own
 * list load finishes. It also registers as the other-list listener of the CinemasAsyncTask
 * singleton, so favourite toggles add cinemas to this list or remove them from it.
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
import android.widget.ListView;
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

@SuppressLint("ValidFragment")
public class CinemasOtherFragment extends SherlockFragment implements
		LoaderManager.LoaderCallbacks<List<Cinema>>, AdapterView.OnItemClickListener,
		CinemasAsyncTaskListener {

	private CinemasAsyncTask mCinemasAsyncTask;
	private Movie mMovie;
	private CinemaArrayAdapter mAdapter;
	private View mRootView;
	private ListView mListView;
	/**
	 * Set once by the constructor and true only when a Movie was passed; it selects both the
	 * loader variant and the action taken on a click.
	 */
	private boolean isFiltered = false;

	public CinemasOtherFragment(Movie movie) {
		super();
		this.isFiltered = true;
		this.mMovie = movie;
	}

	public CinemasOtherFragment() {
		super();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A dialog left open by a previous screen is closed before this list starts loading.
		if (BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();

		mAdapter = new CinemaArrayAdapter(getActivity(), CinemaArrayAdapter.OTHER);

		// The listener is registered only after the adapter exists, because onStatusChanged writes
		// straight into mAdapter.
		mCinemasAsyncTask = CinemasAsyncTask.Instance();
		mCinemasAsyncTask.setCinemaAsyncTaskOtherListener(this);

		// mRootView is set in onCreateView, which the framework calls before onActivityCreated.
		mListView = (ListView) mRootView.findViewById(R.id.lstOtherCinemas);

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		// Uses loader id 0; onCreateLoader picks the filtered or unfiltered loader, and
		// onLoadFinished fills the adapter.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.cinemas_other, container, false);
		return mRootView;
	}

	@Override
	public Loader<List<Cinema>> onCreateLoader(int id, Bundle args) {
		if (isFiltered)
			return new CinemaListLoader(getActivity(), mMovie);

		return new CinemaListLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<Cinema>> loader, List<Cinema> data) {
		mAdapter.setData(data);

		if (BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();
	}

	@Override
	public void onLoaderReset(Loader<List<Cinema>> loader) {
		mAdapter.setData(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both branches fetch remote data, so with no network only a toast is shown and no dialog
		// is opened.
		if (!CinesaUtils.isNetworkEnabled()) {
			Toast.makeText(BaseApplication.getContext(),
					"Esta secci\u00f3n requiere conexi\u00f3n a internet",
					Toast.LENGTH_SHORT).show();
		} else {
			Criteria criteria = new Criteria();

			if (isFiltered) {
				try {
					BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(
							getActivity(), "Cinesa", "Cargando horarios ...");

					// Any exception in this block, for example from a null mMovie, is caught
					// below, where the dialog is closed so it does not stay on screen.
					criteria.setIdMovie(mMovie.getIdMovie());
					criteria.setPoblation(ConfigurationManager.Instance()
							.getUser().getZone());
					criteria.setMode(0);
					// The cinema id is looked up from the display name of the tapped row, so it
					// depends on the adapter's current contents at that position.
					criteria.setIdCinema(CinesaUtils.getCinema(mAdapter
							.getItem(position).getName()));
					criteria.setMovie(mMovie);

					SchedulerAsyncTask.Instance().getScheduler(criteria);
				} catch (Exception e) {
					LoggerManager.Instance().debug(
							"No hemos seleccionado ninguna peli");
					if (BaseApplication.PROGRESS_DIALOG != null)
						BaseApplication.PROGRESS_DIALOG.dismiss();
				}

			} else {
				BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(
						getActivity(), "Cinesa", "Cargando horarios ...");

				criteria.setPoblation(ConfigurationManager.Instance().getUser()
						.getZone());
				// Unlike the filtered branch, no movie is set, so the request covers the whole
				// billboard of the tapped cinema.
				criteria.setMode(Criteria.CINEMA_BILLBOARD);
				criteria.setIdCinema(CinesaUtils.getCinema(mAdapter
						.getItem(position).getName()));

				BillboardAsyncTask.Instance().getBillboard(criteria);
			}
		}
	}

	@Override
	public void onStatusChanged(Cinema cinema) {
		// getPosition returns -1 when the cinema is not in this list. The cinema is then added
		// here, removed from the stored favourites and reported as an analytics event. A cinema
		// that is already listed is taken out instead.
		if (mAdapter.getPosition(cinema) == -1) {
			mAdapter.add(cinema);
			ConfigurationManager.Instance().delFavouriteCinema(cinema);
			BaseApplication.getGoogleTracker().trackEvent("Listado-cines",
					"Lc_eliminar-favorito", cinema.getName(), 0);
		} else
			mAdapter.remove(cinema);

		// Refreshes the ListView after either the add or the remove.
		mAdapter.notifyDataSetChanged();
	}
}
