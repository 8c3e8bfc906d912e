package com.renvovik.cinesa.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;
import com.renvovik.cinesa.model.cinesaplan.CinesaPlanPromo;

import java.util.List;

/**
 * Loads the promotion list of the plan and caches it between starts.
 */
public class CinesaPlanListLoader extends AsyncTaskLoader<List<CinesaPlanPromo>> {

	List<CinesaPlanPromo> mCinesaPlanPromos;
	
	public CinesaPlanListLoader(Context context) {
		super(context);
	}

	@Override
	public List<CinesaPlanPromo> loadInBackground() {
		// A null plan from the webservice throws here; nothing catches it in this loader.
		return WebserviceManager.Instance().getCinesaPlans().getPromotions();
	}

	@Override
	public void deliverResult(final List<CinesaPlanPromo> listOfData) {
		if (this.isReset() && listOfData != null) {
			// The Loader has been reset; ignore the result and invalidate the
			// data
			this.onReleaseResources(listOfData);
		}

		// This names the same list as the incoming result, not the earlier cache, so the release
		// below acts on the data just delivered.
		final List<CinesaPlanPromo> deliveredPromos = listOfData;

		this.mCinesaPlanPromos = listOfData;

		if (this.isStarted()) {
			// If the Loader is in a started state, deliver the results to the
			// client. The superclass method does this for us
			super.deliverResult(listOfData);
		}

		// Release the data once it has been handed over
		if (deliveredPromos != null) {
			this.onReleaseResources(deliveredPromos);
		}
	}

	@Override
	protected void onStartLoading() {
		if (this.mCinesaPlanPromos != null) {
			// Deliver any previously loaded data immediately
			this.deliverResult(this.mCinesaPlanPromos);
		}

		// A reload runs only when content changed or nothing is cached, so a restart otherwise
		// reuses the cache.
		if (this.takeContentChanged() || this.mCinesaPlanPromos == null) {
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
	public void onCanceled(final List<CinesaPlanPromo> promos) {
		super.onCanceled(promos);

		// The load has been canceled, so we should release the resources
		// associated with the canceled data.
		this.onReleaseResources(promos);
	}

	@Override
	protected void onReset() {
		// Ensure the loader has been stopped.
		super.onReset();
		this.onStopLoading();

		// Release all previously saved resources.
		if (this.mCinesaPlanPromos != null) {
			this.onReleaseResources(this.mCinesaPlanPromos);
			this.mCinesaPlanPromos = null;
		}
	}

	protected void onReleaseResources(final List<CinesaPlanPromo> promos) {
		// For a simple List<> there is nothing to do. For something
		// like a Cursor, we would close it here.
	}
}
