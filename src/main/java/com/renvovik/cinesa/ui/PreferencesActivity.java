/*
 * Hosts the preferences fragment in the content area and gives that code a static way to open the
 * billboard from the living instance.
 */
package com.renvovik.cinesa.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renvovik.cinesa.R;
import com.renvovik.cinesa.ui.fragments.preferences.PreferencesFragment;

public class PreferencesActivity extends BaseActivity {

    /**
     * Living instance, read by the static onPoblationSelected.
     */
    private static Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        super.setContext(this, R.layout.activity_preferences, R.layout.menu, false, false);

        mActivity = this;

        FragmentManager fm = getSupportFragmentManager();
        Fragment frg = fm.findFragmentById(android.R.id.content);

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only when none is present, which keeps two copies from being stacked.
        if (frg == null) {

            PreferencesFragment preferences = new PreferencesFragment();

            FragmentTransaction frgtran = fm.beginTransaction();
            frgtran.add(android.R.id.content, preferences);
            frgtran.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points to this instance, so a newer instance created before
        // this one is destroyed stays reachable.
        if (mActivity == this)
            mActivity = null;
    }

    /**
     * Goes to the billboard from the living instance; with none (destroyed, or before any
     * onCreate) nothing is opened.
     */
    public static void onPoblationSelected() {

        if (mActivity != null)
            _goto(mActivity, BillboardActivity.class);
    }

}
