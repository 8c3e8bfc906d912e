package com.renvovik.cinesa.ui.fragments.cinema;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.adapter.MovieSessionArrayAdapter;
import com.renvovik.cinesa.loaders.MovieListLoader;
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.ui.BaseActivity;

import java.util.List;

/**
 * Takes its criteria through a constructor and keeps them in the arguments as well, so a fragment
 * rebuilt by the framework through the empty constructor gets them back.
 */
@SuppressLint("ValidFragment")
public class CinemaBillboardSessionFragment extends SherlockFragment implements
		LoaderManager.LoaderCallbacks<List<Movie>>, AdapterView.OnItemClickListener {

	/** The m root view. */
	private View mRootView;

	/** The m list view. */
	private ListView mListView;

	/** The adapter. */
	private MovieSessionArrayAdapter mAdapter;
	
	/** The criteria. */
	private Criteria mCriteria;
	
	/**
	 * Instantiates a new cinema billboard session fragment.
	 * 
	 * @param criteria
	 *            the criteria
	 */
	public CinemaBillboardSessionFragment(Criteria criteria) {
		super();
		// Both the adapter and the loader read this same criteria object, so they agree on what is
		// listed.
		mCriteria = criteria;
		Bundle args = new Bundle();
		args.putParcelable("criteria", criteria);
		setArguments(args);
	}

	public CinemaBillboardSessionFragment() {
		super();
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mCriteria == null)
			mCriteria = getArguments().getParcelable("criteria");
		// Built here rather than in onCreateView because the adapter needs the activity, and
		// mRootView must already be inflated for the lookup below.
		mAdapter = new MovieSessionArrayAdapter(getActivity(), mCriteria);
		mListView = (ListView) mRootView.findViewById(R.id.lstMovies);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Started only after the adapter is set, since onLoadFinished writes straight into
		// mAdapter and mListView.
		getLoaderManager().initLoader(0, null, this);
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.billboard_fragment, container, false);
		return mRootView;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
	 */
	@Override
	public Loader<List<Movie>> onCreateLoader(int id, Bundle args) {
		return new MovieListLoader(getActivity(), mCriteria);
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.support.v4.content.Loader, java.lang.Object)
	 */
	@Override
	public void onLoadFinished(Loader<List<Movie>> loader, List<Movie> data) {
		// The adapter takes the loader's list as given; onLoaderReset passes null here as well.
		mAdapter.setData(data);
		// Restore the last saved list position once the list has been laid out
		mListView.post(new Runnable() {
			// Runs on a later pass of the message queue, after the new rows exist, so the
			// selection lands on a real row instead of an empty list.
			@Override
			public void run() {
				try{
					// The saved position is shared through BaseActivity and cleared to 0 once
					// used, so a later reload starts at the top.
					mListView.setSelection(BaseActivity.getLastPos());
					BaseActivity.setLastPos(0);
				} catch (Exception e) {
					// A failed selection is only logged; the list stays at its current scroll.
					LoggerManager.Instance().error(e.toString());
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.support.v4.content.Loader)
	 */
	@Override
	public void onLoaderReset(Loader<List<Movie>> loader) {
		// Drops the loader's data so the adapter no longer refers to a list that the loader may
		// release.
		mAdapter.setData(null);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
