/*
 * Acts as an action bar tab listener that shows a single fragment in the content container, with
 * the tab's text as its "parentTab" argument, and resets BaseActivity's last position to 0 on each
 * selection and reselection. A page view is recorded only on reselection, and only when the
 * fragment was not visible and is added again. Unselecting removes the fragment.
 */
package com.renvovik.cinesa.ui.fragments.billboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.ui.BaseActivity;

public class CinemaBillboardFragment implements ActionBar.TabListener {
	
	private Fragment fragment;
	private Bundle arguments;
	private static final String PARENT_TAB = "parentTab";
	
	public CinemaBillboardFragment(final Fragment fragment) {
		this.fragment = fragment;
		this.arguments = new Bundle();
		this.arguments.clear();
	}
	
	@Override
	public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction ft) {
		this.arguments.putString(PARENT_TAB, tab.getText().toString());
		this.fragment.setArguments(this.arguments);
		ft.replace(R.id.content, this.fragment);
		BaseActivity.setLastPos(0);
	}
	
	@Override
	public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
		ft.remove(this.fragment);
	}
	
	@Override
	public void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
		if ( !this.fragment.isVisible() ) {			
			this.arguments.putString(PARENT_TAB, tab.getText().toString());
			this.fragment.setArguments(this.arguments);
			ft.replace(R.id.content, this.fragment);
			
			// Tracking de la pestaña de cartelera reseleccionada
			BaseApplication.getGoogleTracker().trackPageView("/android/sec_peliculas/cont_" + tab.getText());
			BaseApplication.getGoogleTracker().dispatch();
			
		}
		// Runs on every reselection, including when the fragment is already visible and nothing is
		// replaced.
		BaseActivity.setLastPos(0);
	}
	
}
