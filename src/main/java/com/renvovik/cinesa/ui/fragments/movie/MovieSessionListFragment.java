/*
 * Lists the movies of one cinema's billboard with their session hours, loaded by
 * MovieSessionListLoader from the criteria and billboard. Unlike the other movie lists, it shows
 * its progress dialog in onActivityCreated, just before it builds the adapter and starts loader 0.
 * It also logs a page view whose path includes the cinema resolved from the criteria. Tapping a
 * row finds the movie with the same idGroup in WebserviceManager's billboard, stores that movie
 * and the row's hour in the criteria, and asks SessionSchedulerAsyncTask for the schedule.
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
import com.renvovik.cinesa.adapter.MovieSessionArrayAdapter;
import com.renvovik.cinesa.loaders.MovieSessionListLoader;
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;
import com.renvovik.cinesa.model.billboard.BillboardCinema;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.tasks.impl.sessionscheduler.SessionSchedulerAsyncTask;
import com.renvovik.cinesa.ui.BaseActivity;
import com.renvovik.cinesa.utils.CinesaUtils;

import java.util.List;

/**
 * This fragment renders the list of movies.
 */
@SuppressLint("ValidFragment")
public class MovieSessionListFragment extends SherlockFragment implements
	LoaderManager.LoaderCallbacks<List<Movie>>,
	AdapterView.OnItemClickListener {
	
	// UI references.
	private ListView mListView;
	private MovieSessionArrayAdapter mAdapter;
	private View mRootView;
    private final Criteria mCriteria;
    /**
     * Both constructors set this, so onCreateLoader always passes a non-null billboard.
     */
    private final BillboardCinema mBillboard;
	
	/**
	 * A fragment the framework rebuilds through this constructor loads with empty criteria and an
	 * empty BillboardCinema.
	 */
	public MovieSessionListFragment() {
		super();
        this.mCriteria = new Criteria();
        this.mBillboard = new BillboardCinema();
	}
    
    public MovieSessionListFragment(Criteria criteria, BillboardCinema billboard) {
        super();
        this.mCriteria = criteria;
        this.mBillboard = billboard;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Any earlier dialog in the shared field is closed first so that it is not left showing
		// behind the new one.
		if (BaseApplication.PROGRESS_DIALOG != null) {
			BaseApplication.PROGRESS_DIALOG.dismiss();
		}
		
		BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(
    		getActivity(), "Cinesa", "Cargando cines ...");
			
		// Initialization
		this.mAdapter = new MovieSessionArrayAdapter(getActivity(),
	    	this.mCriteria);
		// The root view was inflated in onCreateView, which runs before this callback.
		this.mListView = (ListView)mRootView.findViewById(R.id.lstMovies);
		this.mListView.setAdapter(mAdapter);
		this.mListView.setOnItemClickListener(this);
		
		// Init the loading processing for this fragment procedure.
		getLoaderManager().initLoader(0, null, this);
		
		// The tracked path embeds whatever CinesaUtils.getCinema returns for the criteria's cinema
		// id.
		BaseApplication.getGoogleTracker().trackPageView("/android/sec_cines/cont_listado/" +
				"det_" + CinesaUtils.getCinema(this.mCriteria.getIdCinema()) + "/vista_todas");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	    this.mRootView = inflater.inflate(R.layout.billboard_fragment, container, false);
        
        // Hide the no-connection notice when the network is available.
        if (CinesaUtils.isNetworkEnabled()) {
        	((FrameLayout)mRootView.findViewById(R.id.lconnection))
                .setVisibility(View.GONE);
        }
		
		return mRootView;
	}

	@Override
	public Loader<List<Movie>> onCreateLoader(int id, Bundle args) {
		// Each row is built from both the criteria and the billboard supplied at construction.
		return new MovieSessionListLoader(getActivity(),
	    	this.mCriteria, this.mBillboard);
	}

	@Override
	public void onLoadFinished(Loader<List<Movie>> loader, List<Movie> data) {
		
		mAdapter.setData(data);
		// Posted so the selection is applied after the new rows are in place; the saved position
		// is reset to 0 afterwards.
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
		
		if (BaseApplication.PROGRESS_DIALOG != null) {
			BaseApplication.PROGRESS_DIALOG.dismiss();
		}
	}

	@Override
	public void onLoaderReset(Loader<List<Movie>> loader) {
		// Clears the adapter so it no longer uses the reset loader's data.
		mAdapter.setData(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
		// Find the movie related to this selection.
		for (Movie m : WebserviceManager.Instance().getBillboard().getMovies()) {
			// Movies are matched by idGroup; the break stops at the first match, and if none
			// matches, no dialog is shown and no request is made.
			if (m.getIdGroup().equals(mAdapter.getItem(position).getIdGroup())) {
				// Init the loading process for the movies.
				BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(
			   		getActivity(), "Cinesa", "Cargando horarios ...");
				
			    // These setters change the Criteria object shared with the adapter and the caller,
			    // so the chosen movie and hour stay set on it after this call.
			    this.mCriteria.setMovie(m);
			    this.mCriteria.setSession(
		    		mAdapter.getItem(position).getHour());
				SessionSchedulerAsyncTask.Instance().getSessionScheduler(
					this.mCriteria);
				break;
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes any dialog still held in the shared field, including the schedule dialog opened
		// on a tap.
		if (BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();
	}
}
