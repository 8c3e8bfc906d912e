/*
 * Shows a list of movies and chooses the loader by whether a BillboardCinema was supplied:
 * MovieSessionListLoader when one was, otherwise MovieListLoader, with the criteria passed on
 * unchanged. onCreate shows a progress dialog in the shared BaseApplication.PROGRESS_DIALOG field.
 * onCreateView inflates the layout, and onActivityCreated builds the adapter and list and then
 * starts loader 0. When loading ends, the list is filled and scrolled to the position saved in
 * BaseActivity, an empty result reveals a notice, and the dialog is dismissed. Tapping a row
 * records its position and hands the movie to MovieDetailTask.
 */
package com.renvovik.cinesa.ui.fragments.movie;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.adapter.MovieArrayAdapter;
import com.renvovik.cinesa.loaders.MovieListLoader;
import com.renvovik.cinesa.loaders.MovieSessionListLoader;
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.model.billboard.BillboardCinema;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.tasks.impl.movie.MovieDetailTask;
import com.renvovik.cinesa.ui.BaseActivity;
import com.renvovik.cinesa.utils.CinesaUtils;

import java.util.List;

/**
 * This fragment renders the list of movies.
 */
@SuppressLint("ValidFragment")
public class MovieListFragment extends SherlockFragment implements
	LoaderManager.LoaderCallbacks<List<Movie>>,
	AdapterView.OnItemClickListener {

	// UI references.
	private ListView mListView;
	private MovieArrayAdapter mAdapter;
	private View mRootView;
    private final Criteria mCriteria;
    /**
     * Chooses the loader in onCreateLoader; only the three-argument constructor sets it, and the
     * other two leave it null.
     */
    private final BillboardCinema mBillboard;

	/**
	 * A fragment the framework rebuilds through this constructor has empty criteria and no
	 * billboard, so it always loads through MovieListLoader.
	 */
	public MovieListFragment() {
        this.mCriteria = new Criteria();
        this.mBillboard = null;
	}

	/**
	 * Without a billboard, this fragment loads through MovieListLoader using these criteria.
	 */
	public MovieListFragment(Criteria criteria) {
        this.mCriteria = criteria;
        this.mBillboard = null;
    }

    /**
     * With a non-null billboard, loading goes through MovieSessionListLoader, built from both the
     * criteria and the billboard.
     */
    public MovieListFragment(Criteria criteria, BillboardCinema billboard) {
        this.mCriteria = criteria;
        this.mBillboard = billboard;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The dialog is stored in a shared static field and is dismissed in onLoadFinished or
		// onDestroyView; an earlier one still in the field is dismissed first.
		if (BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();
		BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(
    		getActivity(), "Cinesa", "Cargando cartelera...");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Initialization
		mAdapter = new MovieArrayAdapter(BaseApplication.getContext(),
		    this.mCriteria);
		// The root view comes from onCreateView, which runs before this callback.
		mListView = (ListView)mRootView.findViewById(R.id.lstMovies);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		// Init the loading processing for this fragment procedure.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	    mRootView = inflater.inflate(R.layout.billboard_fragment, container, false);

        // Hide the no-connection notice when the network is available.
        if (CinesaUtils.isNetworkEnabled()) {
            ((FrameLayout)mRootView.findViewById(R.id.lconnection))
                .setVisibility(View.GONE);
        }

		return mRootView;
	}

	@Override
	public Loader<List<Movie>> onCreateLoader(int id, Bundle args) {
	    // Unlike the all-movies list, this does not change the criteria mode; whatever mode the
	    // caller set is what the loader receives.
	    return this.mBillboard != null ? new MovieSessionListLoader(getActivity(),
	    	this.mCriteria, this.mBillboard) : new MovieListLoader(getActivity(),
	    	this.mCriteria);
	}

	@Override
	public void onLoadFinished(Loader<List<Movie>> loader, List<Movie> data) {
		mAdapter.setData(data);
		// Posted so the selection lands after the list has taken the new rows; the stored position
		// is then reset to 0, so a later reload starts at the top.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				try {
					mListView.setSelection(BaseActivity.getLastPos());
					BaseActivity.setLastPos(0);
				} catch (Exception e) {
					LoggerManager.Instance().error(e.toString());
				}
			}
		});

		// When the list reports zero rows after the data is set, for example because the loader
		// returned an empty list, the unavailableData frame is made visible; this class never
		// hides it again.
		if (mListView.getCount() == 0) {
		    // Show unavailable text
		    ((FrameLayout)mRootView.findViewById(
		        R.id.unavailableData)).setVisibility(View.VISIBLE);
		}

		// Closes the loading dialog from onCreate, or any other dialog held in the shared field.
		if (BaseApplication.PROGRESS_DIALOG != null) {
			BaseApplication.PROGRESS_DIALOG.dismiss();
		}
	}

	@Override
	public void onLoaderReset(Loader<List<Movie>> loader) {
		// Clears the adapter so it no longer holds the reset loader's data.
		mAdapter.setData(null);
		for(int i = 0; i < mListView.getCount(); i++) {
			mListView.removeAllViewsInLayout();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
		// Get the movie related to this selection.
		Movie m = mAdapter.getItem(position);
		// Obtain the feed and then redirecting the activity.
		BaseActivity.setLastPos(position);
		// The dialog names the tapped title; it closes only when some code dismisses the shared
		// field.
		BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(
	   		getActivity(), "Cinesa", "Cargando " + m.getTitle()
			+ " ...");
		// No result listener is registered here; the fragment only saves the position so the list
		// can be restored on return.
		MovieDetailTask.Instance().getMovie(m);
	}

	@Override
    public void onDestroyView() {
	    super.onDestroyView();
	    LoggerManager.Instance().error("Destruyendo fragment");
	    // Unbinds drawables from the old view tree and then drops the root reference; onCreateView
	    // sets it again if the view is recreated.
	    CinesaUtils.unbindDrawables(mRootView);
	    mRootView=null;
	    mListView.removeAllViewsInLayout();
	    System.gc();
	    Runtime.getRuntime().gc();
		// Closes any dialog still held in the shared field, whichever screen opened it.
		if (BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();
    }

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    System.gc();
	}

}
