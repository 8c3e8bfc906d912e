package com.renvovik.cinesa.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;
import com.renvovik.cinesa.model.presents.Present;

import java.util.List;

/**
 * Loads the presents list from the webservice and keeps it cached across starts.
 */
public class PresentsListLoader extends AsyncTaskLoader<List<Present>> {

	private List<Present> mPresents;
	
	public PresentsListLoader(Context context) {
		super(context);
	}

	@Override
	public List<Present> loadInBackground() {
		
		// A null Presents object from the webservice throws here; nothing catches it in this
		// loader.
		return WebserviceManager.Instance().getPresents().getPresents();
	}

	@Override
	public void deliverResult(final List<Present> listOfData) {
		if (this.isReset() && listOfData != null) {
			// The Loader has been reset; ignore the result and invalidate the
			// data
			this.onReleaseResources(listOfData);
		}

		// This names the same list as the incoming result, not the earlier cache.
		final List<Present> deliveredPresents = listOfData;

		this.mPresents = listOfData;

		if (this.isStarted()) {
			// If the Loader is in a started state, deliver the results to the
			// client. The superclass method does this for us
			super.deliverResult(listOfData);
		}

		// Release the data once it has been handed over
		if (deliveredPresents != null) {
			this.onReleaseResources(deliveredPresents);
		}
	}

	@Override
	protected void onStartLoading() {
		if (this.mPresents != null) {
			// Deliver any previously loaded data immediately
			this.deliverResult(this.mPresents);
		}

		// Content changes or an empty cache start a new load; otherwise the cached list is reused.
		if (this.takeContentChanged() || this.mPresents == null) {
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
	public void onCanceled(final List<Present> presents) {
		super.onCanceled(presents);

		// The load has been canceled, so we should release the resources
		// associated with the canceled data.
		this.onReleaseResources(presents);
	}

	@Override
	protected void onReset() {
		// Ensure the loader has been stopped.
		super.onReset();
		this.onStopLoading();

		// Release all previously saved resources.
		if (this.mPresents != null) {
			this.onReleaseResources(this.mPresents);
			// Clearing the cache makes the next start load again.
			this.mPresents = null;
		}
	}

	protected void onReleaseResources(final List<Present> presents) {
		// For a simple List<> there is nothing to do. For something
		// like a Cursor, we would close it here.
	}
}
