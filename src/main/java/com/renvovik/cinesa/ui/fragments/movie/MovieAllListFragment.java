/*
 * Shows a list of movies that a MovieListLoader fetches in the background. onCreate puts up a
 * progress dialog in the shared BaseApplication.PROGRESS_DIALOG field. onCreateView inflates the
 * layout, and onActivityCreated then wires the adapter and list and starts loader 0, so the root
 * view must already exist by then. When loading ends, the adapter gets the data, the list scrolls
 * to the position saved in BaseActivity, and the dialog is dismissed. Tapping a row saves its
 * position and passes that movie to MovieDetailTask under a new dialog.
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
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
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
public class MovieAllListFragment extends SherlockFragment implements
	LoaderManager.LoaderCallbacks<List<Movie>>,
	AdapterView.OnItemClickListener {
	
	// UI references.
	private ListView mListView;
	private MovieArrayAdapter mAdapter;
	private View mRootView;
	/**
	 * The last list the loader delivered; only onLoadFinished writes it.
	 */
	private List<Movie> data;
    /**
     * The same Criteria object goes to both the adapter and the loader, and onCreateLoader changes
     * its mode, so criteria passed into the second constructor are changed for the caller as well.
     */
    private final Criteria mCriteria;
	
	/**
	 * Starts from a fresh Criteria, so a fragment the framework rebuilds through this constructor
	 * does not get back the criteria given to the other one.
	 */
	public MovieAllListFragment() {
		super();
        this.mCriteria = new Criteria();
	}
    
    public MovieAllListFragment(Criteria criteria) {
        super();
        this.mCriteria = criteria;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The dialog is stored in a shared static field, so any screen that shows or dismisses one
		// affects this one; an earlier one still in the field is dismissed first.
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
		// mRootView was set in onCreateView, which runs before this callback, so the list is found
		// in the inflated billboard layout.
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
	    // The mode is forced to CINEMA_BILLBOARD whenever a loader is created, replacing any mode
	    // the caller had set.
	    this.mCriteria.setMode(Criteria.CINEMA_BILLBOARD);
		return new MovieListLoader(getActivity(),
	    	this.mCriteria);
	}

	@Override
	public void onLoadFinished(Loader<List<Movie>> loader, List<Movie> data) {
		this.data = data;
		mAdapter.setData(this.data);
		// The same adapter is attached again after the new data is set; the saved scroll position
		// is restored by the posted task that follows.
		mListView.setAdapter(mAdapter); 
		
		// Posted so the selection is applied after the list has handled the new rows. The stored
		// position is then reset to 0, so only the first load after a tap restores it: tap row 7,
		// come back, the list opens at row 7 and the stored value becomes 0.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				try {
					mListView.setSelection(
						BaseActivity.getLastPos());
					BaseActivity
						.setLastPos(0);
				} catch (Exception e) {
					LoggerManager.Instance().error(
				    	e.toString());
				}
			}
		});
		
		if (BaseApplication.PROGRESS_DIALOG != null) {
			BaseApplication.PROGRESS_DIALOG.dismiss();
		}
	}

	@Override
	public void onLoaderReset(Loader<List<Movie>> loader) {
		// The adapter drops its data because a reset loader's results must no longer be used.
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
		// The dialog is stored in the shared field, so onDestroyView here or any screen that
		// dismisses that field will close it.
		BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(
	   		getActivity(), "Cinesa", "Cargando " + m.getTitle() 
			+ " ...");
		// This fragment registers nothing for the task's result; it only records the tapped
		// position so the list can return to it later.
		MovieDetailTask.Instance().getMovie(m);
	}
	
	@Override
    public void onDestroyView() {
	    super.onDestroyView();
	    LoggerManager.Instance().error("Destruyendo fragment");
	    // The view tree is handed to CinesaUtils.unbindDrawables before the root reference is
	    // cleared; onCreateView sets mRootView again if the view is recreated.
	    CinesaUtils.unbindDrawables(mRootView);
	    mRootView=null;
	    mListView.removeAllViewsInLayout();
	    System.gc();
	    Runtime.getRuntime().gc();
		// Closes whatever dialog the shared field currently holds, even one another screen opened.
		if (BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();
    }
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    System.gc();
	}

}
