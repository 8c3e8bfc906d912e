/*
 * Despite its name, this is an ActionBar tab listener and not a fragment. Each tab owns one
 * Fragment, swaps it into R.id.content when selected and removes it when unselected. The tab's
 * label is passed to the fragment as its parentTab argument.
 */
package com.renvovik.cinesa.ui.fragments.cinesacard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;

public class CinesaCardFragment implements ActionBar.TabListener {

	private Fragment fragment;
	/**
	 * One Bundle is reused for every selection, so each new tab label overwrites the previous
	 * value.
	 */
	private Bundle arguments;
	
	private static final String PARENT_TAB = "parentTab";

	public CinesaCardFragment(Fragment fr) {
		fragment = fr;
		
		arguments = new Bundle();
		arguments.clear();
	}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// A reselected tab replaces the content and logs a page view only when its fragment is not
		// currently shown.
		if (!fragment.isVisible()) {
			arguments.putString(PARENT_TAB, tab.getText().toString());
			fragment.setArguments(arguments);
			ft.replace(R.id.content, fragment);
			BaseApplication.getGoogleTracker().trackPageView("/android/sec_cinesacard/cont_" + tab.getText());
			BaseApplication.getGoogleTracker().dispatch();
		}
	}

	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		arguments.putString(PARENT_TAB, tab.getText().toString());
		fragment.setArguments(arguments);
		ft.replace(R.id.content, fragment);
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.remove(fragment);
	}
}
