/*
 * Loads the town list, shows the names as single-choice rows and checks the row of the saved zone.
 * A tap saves the new zone, then shows a progress dialog while DownloadAsyncTask runs, and tells
 * PreferencesActivity once it ends.
 */
package com.renvovik.cinesa.ui.fragments.preferences;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.manager.configuration.impl.ConfigurationManager;
import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;
import com.renvovik.cinesa.model.poblations.Poblation;
import com.renvovik.cinesa.model.poblations.Poblations;
import com.renvovik.cinesa.tasks.impl.updater.DownloadAsyncTask;
import com.renvovik.cinesa.ui.PreferencesActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Listado de poblaciones con la del usuario marcada; al elegir otra se guarda y se descargan
 * de nuevo los datos.
 */
public class PreferencesFragment extends ListFragment {

	private Poblations mPoblations;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mPoblations = WebserviceManager.Instance().getPoblations();
		int zone = ConfigurationManager.Instance().getUser().getZone();

		List<String> names = new ArrayList<String>();
		// Stays -1 when no town's code equals the saved zone, and then no row is checked.
		int checked = -1;
		for (int i = 0; i < mPoblations.getPoblations().size(); i++) {
			Poblation p = mPoblations.getPoblations().get(i);
			names.add(p.getName());
			if (p.getCode() == zone)
				checked = i;
		}

		setListAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_single_choice, names));
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (checked != -1)
			getListView().setItemChecked(checked, true);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Rows follow the order of getPoblations(), so the position maps straight to its town. The
		// zone is saved before the task starts because update() reads it to choose which town's
		// files to download.
		ConfigurationManager.Instance().getUser().setZone(mPoblations.getPoblations().get(position).getCode());
		ConfigurationManager.Instance().saveUser();

		// Kept in the static field so it can still be dismissed after the background download,
		// here in onPostExecute on the main thread.
		BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(getActivity(), "Cinesa", "Cargando datos ...");

		new DownloadAsyncTask() {
			@Override
			protected void onPostExecute(Void unused) {
				super.onPostExecute(unused);
				BaseApplication.PROGRESS_DIALOG.dismiss();
				PreferencesActivity.onPoblationSelected();
			}
		}.execute();
	}
}
