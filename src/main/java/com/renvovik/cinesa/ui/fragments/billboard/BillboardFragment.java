/*
 * Acts as an action bar tab listener that shows a single fragment in the content container and
 * passes the tab's text to it as the "parentTab" argument. Selecting the tab also records a page
 * view and a debug log with the tab text. For a tab whose text contains "Todas", it switches the
 * shared criteria in BaseActivity.parameters to the cinema billboard mode. Unselecting removes the
 * fragment, and reselecting adds it again only when it is not visible.
 */
package com.renvovik.cinesa.ui.fragments.billboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.ui.BaseActivity;

public class BillboardFragment implements ActionBar.TabListener {
	
	private Fragment fragment;
	/**
	 * One bundle is reused for every selection, so the fragment gets the same instance each time
	 * with its "parentTab" value overwritten.
	 */
	private Bundle arguments;
	private static final String PARENT_TAB = "parentTab";
	
	public BillboardFragment(final Fragment fragment) {
		this.fragment = fragment;
		this.arguments = new Bundle();
		this.arguments.clear();
	}
	
	@Override
	public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction ft) {
		this.arguments.putString(PARENT_TAB, tab.getText().toString());
		this.fragment.setArguments(this.arguments);
		ft.replace(R.id.content, this.fragment);
		
		// Tracking de la pestaña de cartelera seleccionada
		BaseApplication.getGoogleTracker().trackPageView("/android/sec_peliculas/cont_" + tab.getText());
		BaseApplication.getGoogleTracker().dispatch();
		
		LoggerManager.Instance().debug("seleccionado tab: " + tab.getText().toString());
		
		// La pestaña "Todas" cambia el modo del criterio
		if ( tab.getText().toString().contains("Todas") ) {			
			// Reads the stored criteria, changes its mode and puts it back under the same key.
			Criteria c = BaseActivity.parameters.getParcelable("criteria");
			c.setMode(Criteria.CINEMA_BILLBOARD);
			BaseActivity.parameters.putParcelable("criteria", c);
		} 
	}
	
	@Override
	public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
		ft.remove(this.fragment);
		System.gc();
	}
	
	@Override
	public void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
		if ( !this.fragment.isVisible() ) {			
			this.arguments.putString(PARENT_TAB, tab.getText().toString());
			this.fragment.setArguments(this.arguments);
			ft.replace(R.id.content, this.fragment);
			LoggerManager.Instance().debug("reseleccionado tab");
		}
	}
	
}
