/*
 * Lists the gifts available for the Cinesa card through PresentsListLoader and
 * PresentArrayAdapter. onActivityCreated shows the shared progress dialog, hides the list and
 * starts loader 0. onLoadFinished hands the data to the adapter, reveals the list and closes the
 * dialog. onLoaderReset empties the adapter.
 */
package com.renvovik.cinesa.ui.fragments.cinesacard;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.actionbarsherlock.app.SherlockListFragment;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.adapter.PresentArrayAdapter;
import com.renvovik.cinesa.loaders.PresentsListLoader;
import com.renvovik.cinesa.model.presents.Present;

import java.util.List;

public class CinesaCardPresentsFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks<List<Present>> {
	private PresentArrayAdapter mAdapter;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();
		
		BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(getActivity(),
				"Cinesa", "Cargando regalos ...");
		
		mAdapter = new PresentArrayAdapter(getActivity());
        setListAdapter(mAdapter);

        // Shows the list fragment's built-in progress area in place of an empty list until
        // onLoadFinished runs.
        setListShown(false);

        getLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	public Loader<List<Present>> onCreateLoader(int id, Bundle args) {
		return new PresentsListLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<Present>> loader, List<Present> data) {
		mAdapter.setData(data);
		
		// The list fades in only while the fragment is resumed; otherwise it appears without
		// animation.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}

		if (BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();
	}

	@Override
	public void onLoaderReset(Loader<List<Present>> loader) {
		// Clears the adapter so it holds no rows from the discarded loader.
		mAdapter.setData(null);
	}
}
