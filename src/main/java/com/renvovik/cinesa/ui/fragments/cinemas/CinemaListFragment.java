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
import android.widget.FrameLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.adapter.CinemaArrayAdapter;
import com.renvovik.cinesa.loaders.CinemaListLoader;
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.model.cinemas.Cinema;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.utils.CinesaUtils;

import java.util.List;

/**
 * A {@link SherlockFragment} subclass which lists the remote cinemas loaded through a {@link CinemaListLoader}.
 * 
 * @see com.actionbarsherlock.app.SherlockFragment
 * @see android.support.v4.app.LoaderManager.LoaderCallbacks
 * @see android.widget.AdapterView.OnItemClickListener
 */
@SuppressLint("ValidFragment")
public class CinemaListFragment extends SherlockFragment implements
		LoaderManager.LoaderCallbacks<List<Cinema>>, AdapterView.OnItemClickListener {

	/** An ArrayAdapter to render a list of remote cinemas */
	private CinemaArrayAdapter mAdapter;

	/** The view instance */
	private View mRootView;

	/** An instance of {@link ListView} for this fragment */
	private ListView mListView;
	
	/** The criteria. */
	private final Criteria criteria;
	
	/**
	 * The criteria built here are never passed to the loader below; onCreateLoader uses only the
	 * activity.
	 */
	public CinemaListFragment() {
		super();
		criteria = new Criteria();
	}
	
	/**
	 * Instantiates a new cinema list fragment.
	 * 
	 * @param crit
	 *            the criteria
	 */
	public CinemaListFragment(Criteria crit) {
		super();
		criteria = crit;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.actionbarsherlock.app.SherlockFragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog goes into a shared static field so that whichever fragment finishes loading
		// later can dismiss it, not just this one; an earlier one still in the field is dismissed first.
		if (BaseApplication.PROGRESS_DIALOG != null) BaseApplication.PROGRESS_DIALOG.dismiss();
		BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(getActivity(), "Cinesa", "Cargando cines...");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The second argument selects the adapter's mode; the favourites list passes 0 to the same
		// adapter.
		mAdapter = new CinemaArrayAdapter(getActivity(), CinemaArrayAdapter.OTHER);
		mListView = (ListView) mRootView.findViewById(R.id.lstMovies);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		getLoaderManager().initLoader(0, null, this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.billboard_fragment, container,
				false);
		
		// The no-connection banner in the layout is shown by default and hidden only when a
		// network is available at inflate time.
		if (CinesaUtils.isNetworkEnabled()) {
			FrameLayout fl = (FrameLayout) mRootView.findViewById(R.id.lconnection);
			fl.setVisibility(View.GONE);
		}
		
		return mRootView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int,
	 * android.os.Bundle)
	 */
	@Override
	public Loader<List<Cinema>> onCreateLoader(int id, Bundle args) {
		return new CinemaListLoader(getActivity());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.support
	 * .v4.content.Loader, java.lang.Object)
	 */
	@Override
	public void onLoadFinished(Loader<List<Cinema>> loader, List<Cinema> data) {
		// Loading is done, so the dialog opened in onCreate can go; the null check covers the case
		// where another fragment has cleared it.
		mAdapter.setData(data);

		// Dismiss progress dialog, if any
		if (BaseApplication.PROGRESS_DIALOG != null) BaseApplication.PROGRESS_DIALOG.dismiss();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.support
	 * .v4.content.Loader)
	 */
	@Override
	public void onLoaderReset(Loader<List<Cinema>> loader) {
		mAdapter.setData(null);
		
		// The loop repeats the same removal once per item; after the first pass the list has no
		// child views left.
		for (int i=0;i<mListView.getCount();i++){
		    mListView.removeAllViewsInLayout();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Cinema cinema = mAdapter.getItem(position);
	}

	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    
		// Logged at error level, so it shows even when debug output is filtered out.
		LoggerManager.Instance().error("Destruyendo fragment");
		
	    // Drawables are unbound before the root reference is dropped, since after this line
	    // mRootView is null and can't be walked.
	    CinesaUtils.unbindDrawables(mRootView);
	    mRootView = null;
	    mListView.removeAllViewsInLayout();
	    System.gc();
	    Runtime.getRuntime().gc();
	    
	    // Closes a dialog still showing when the view goes before the load has finished.
	    if (BaseApplication.PROGRESS_DIALOG != null) BaseApplication.PROGRESS_DIALOG.dismiss();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		System.gc();
	}
	

}
