/*
 * Acts as an action bar tab listener that shows one given fragment in R.id.content while its tab
 * is selected. Selecting the tab puts the tab text under "parentTab" in a Bundle, passes that
 * Bundle to the fragment as its arguments and replaces the content with the fragment. Reselecting
 * does the same only when the fragment is not visible, and also records and dispatches a page
 * view. Unselecting removes the fragment.
 */
package com.renvovik.cinesa.ui.fragments.cinemas;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;

public class CinemasFragment implements ActionBar.TabListener {
	
	/** The Constant PARENT_TAB. */
	private static final String PARENT_TAB = "parentTab";
	
	/** The fragment. */
	private Fragment fragment;
	
	/** The arguments. */
	private Bundle arguments;
	
	/**
	 * One Bundle is reused on every selection, so each call overwrites the single parentTab entry.
	 */
	public CinemasFragment(Fragment frg) {
		fragment = frg;
		arguments = new Bundle();
		arguments.clear();
	}
	
    /* (non-Javadoc)
     * @see com.actionbarsherlock.app.ActionBar.TabListener#onTabReselected(com.actionbarsherlock.app.ActionBar.Tab, android.support.v4.app.FragmentTransaction)
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    	// Skips the swap when the fragment is already showing, so tapping the current tab again
    	// leaves it in place.
    	if (!fragment.isVisible()) {
        	arguments.putString(PARENT_TAB, tab.getText().toString());
        	fragment.setArguments(arguments);
        	ft.replace(R.id.content, fragment);
        	
        	// Tracker
        	BaseApplication.getGoogleTracker().trackPageView("/android/sec_cines/cont_"+tab.getText());
    		BaseApplication.getGoogleTracker().dispatch();
        }
    }
	
    /* (non-Javadoc)
     * @see com.actionbarsherlock.app.ActionBar.TabListener#onTabSelected(com.actionbarsherlock.app.ActionBar.Tab, android.support.v4.app.FragmentTransaction)
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
    	arguments.putString(PARENT_TAB, tab.getText().toString());
    	fragment.setArguments(arguments);
    	ft.replace(R.id.content, fragment);
    }

    /* (non-Javadoc)
     * @see com.actionbarsherlock.app.ActionBar.TabListener#onTabUnselected(com.actionbarsherlock.app.ActionBar.Tab, android.support.v4.app.FragmentTransaction)
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        ft.remove(fragment);
    }

}
