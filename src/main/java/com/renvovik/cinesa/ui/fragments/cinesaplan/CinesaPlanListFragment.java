package com.renvovik.cinesa.ui.fragments.cinesaplan;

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
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.adapter.CinesaPlanArrayAdapter;
import com.renvovik.cinesa.loaders.CinesaPlanListLoader;
import com.renvovik.cinesa.model.cinesaplan.CinesaPlanPromo;
import com.renvovik.cinesa.tasks.impl.cinesaplan.CinesaPlanDetailTask;
import com.renvovik.cinesa.utils.CinesaUtils;

import java.util.List;

/**
 * CinesaPlanListFragment
 *
 * This fragment display the UI related to the listing the Cinesaplan banners
 * and the specifications into MainActivity.
 */
@SuppressLint("ValidFragment")
public class CinesaPlanListFragment extends SherlockFragment implements
		LoaderManager.LoaderCallbacks<List<CinesaPlanPromo>>, AdapterView.OnItemClickListener {
	
	private ListView mListView; // ListView with all Cinesaplan banners.
	private CinesaPlanArrayAdapter mAdapter;
	private String mCinema; // Name of the receive cinema.
	private TextView mCinesaPlanCinemaName; // TextView with the cinema name.
	private View mRootView; // Root view of this fragment layout.

	// I need a default constructor, otherwise this fragment doesn't work.
	public CinesaPlanListFragment() {
		super();
		this.mCinema = "";
	}

	/**
	 * The cinema name is kept in the arguments as well, so a fragment recreated through the
	 * no-argument constructor gets it back.
	 */
	public CinesaPlanListFragment(String cinema) {
		super();
		this.mCinema = cinema;
		Bundle args = new Bundle();
		args.putString("cinema", cinema);
		setArguments(args);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
        // ProgressDialog control.
		if (BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();
		// Replaces the shared dialog with a new one after dismissing any earlier one;
		// onLoadFinished dismisses it when the data is ready.
		BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(getActivity(), "Cinesa",
				"Cargando Cinesaplan ...");
		if (getArguments() != null)
			mCinema = getArguments().getString("cinema");
		
		// Create an empty adapter we will use to display the loaded data.
		mAdapter = new CinesaPlanArrayAdapter(getActivity(), CinesaUtils.getCinema(mCinema));

		// We need to attach the ListView to the adapter.
		mListView = (ListView) mRootView.findViewById(R.id.lstCinesaPlanList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		// The List<CinesaPlanPromo> of banners are loaded in a background
		// thread.
		getLoaderManager().initLoader(0, null, this);
		
		// Load the cinema name into the TextView.
		mCinesaPlanCinemaName = (TextView) mRootView
				.findViewById(R.id.cinesaplanCinemaName);
		mCinesaPlanCinemaName.setText(mCinema);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.cinesaplan_layout, container, false);
		return mRootView;
	}

	@Override
	public Loader<List<CinesaPlanPromo>> onCreateLoader(int id, Bundle args) {
		return new CinesaPlanListLoader(getActivity());
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.support.v4.content.Loader, java.lang.Object)
	 */
	@Override
	public void onLoadFinished(Loader<List<CinesaPlanPromo>> loader,
			List<CinesaPlanPromo> data) {
		mAdapter.setData(data);
		// ProgressDialog control.
		if (BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.support.v4.content.Loader)
	 */
	@Override
	public void onLoaderReset(Loader<List<CinesaPlanPromo>> loader) {
		// Clears the adapter so the list no longer holds the loader's data after a reset.
		mAdapter.setData(null);
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	    // ProgressDialog control.
		if (BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();
		BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(getActivity(),
				"Cinesa", "Cargando plan ...");
		CinesaPlanDetailTask.Instance().getCinesaPlan(mAdapter.getItem(position));
	}

}
