package com.renvovik.cinesa.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;
import com.renvovik.cinesa.model.cinesaplan.CinesaPlanPromo;
import com.renvovik.cinesa.tasks.impl.cinesaplan.CinesaPlanDetailTask;
import com.renvovik.cinesa.tasks.impl.cinesaplan.CinesaPlanDetailTaskListener;
import com.renvovik.cinesa.ui.fragments.cinesaplan.CinesaPlanListFragment;

/**
 * Activity to display the list of CinesaPlanList
 * 
 *
 */
public class CinesaPlanActivity extends BaseActivity implements CinesaPlanDetailTaskListener {

	/**
	 * Contains the name of the previous activity launched
	 */
	private static String mPreviousClassName = "";
	
	/**
	 * Key of the parameter with the id of the cinesaPlan promo selected
	 */
	private String mPromo = "promo";
	
	/**
	 * Key of the parameter telling if the screen was reached from a banner
	 */
	private String mDesdeBanner = "desdebanner";
	
	/**
	 * Contains the value if the component is launched from Cinema Billboard
	 */
	private static boolean isFromCinemaBillboard = false;
	
	/**
	 * Alert dialog to select the cinema
	 */
	private AlertDialog mAlertDialog;

	/**
	 * Set up the screen and ask for the cinema if none was selected before
	 * 
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContext(this, R.layout.cinesaplan_main, R.layout.menu, true, true);
		
		// Google Analytics Item view
		BaseApplication.getGoogleTracker().trackPageView("/android/sec_cinesaplan/cont_listado");
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		setActionBarTitle("Cinesaplan");
	      
		
		// The dialog entries and lastCinemaPlanCinemaSelected both index this array, so the index
		// stays valid only while the list keeps its order.
		final String [] cinemaCinesaPlan = WebserviceManager.Instance().getCinesaPlans().getCinemas();

		// getExtras() must not be null here; the activity always has to be started with extras.
		mPreviousClassName = getIntent().getExtras().getString("previousClassName");

		// Reset first because the field is static and would otherwise keep the value from the last
		// time the screen opened.
		isFromCinemaBillboard = false;

		if (mPreviousClassName == null)
			isFromCinemaBillboard = false;

		else {

			if (mPreviousClassName.equals("com.renvovik.cinesa.ui.CinemaBillboardActivity"))
				isFromCinemaBillboard = true;

			if (mPreviousClassName.equals("com.renvovik.cinesa.ui.CinesaPlanPromoActivity"))
				isFromCinemaBillboard = getIntent().getExtras().getBoolean(mDesdeBanner);
		}
		
		
		// A value of -1 means no cinema has been chosen yet; a stored index skips the dialog and
		// reuses the earlier choice.
		if (lastCinemaPlanCinemaSelected == -1)
		{
			mAlertDialog = getListDialog("Selecciona un cine", 0, cinemaCinesaPlan, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){

					createData(cinemaCinesaPlan[which]);
					lastCinemaPlanCinemaSelected = which;
					mAlertDialog.dismiss();
				}
			});

			mAlertDialog.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					
					// Cancelling keeps the choice unset so the dialog appears again next time, and
					// opens the menu so the user is not left on an empty screen.
					lastCinemaPlanCinemaSelected = -1;
					getSlidingMenu().showMenu(true);
					mAlertDialog.dismiss();
				}
			});
			
			mAlertDialog.show();
			
		}
		
		else
		{
			createData(cinemaCinesaPlan[lastCinemaPlanCinemaSelected]);
		}

	}
	
	private void createData(String cinema)
	{
		// Dismiss the texts
		((TextView)this.findViewById(R.id.cinesaplanCinemaName)).setVisibility(View.GONE);
		((TextView)this.findViewById(R.id.textView2)).setVisibility(View.GONE);

		// Inflate the list fragment
		FragmentManager fm = getSupportFragmentManager();
		// A list fragment restored in the container (e.g. after rotation) is kept, not added again.
		Fragment cinesaplan = fm.findFragmentById(R.id.content);
		if (cinesaplan == null){
			cinesaplan = new CinesaPlanListFragment(cinema);
			fm.beginTransaction().add(R.id.content, cinesaplan).commit();
		}
		CinesaPlanDetailTask.Instance().setCinesaPlanDetailTaskListener(this);
	}
	
	/**
	 * Open the detail of the clicked promo
	 * 
	 * 
	 */
	@Override
	public void onCinesaPlanPromoClicked(CinesaPlanPromo promo) {

		BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(this, "Cinesa", "Cargando plan ...");

		// The promo screen reads these same keys, "promo" and "desdebanner", from its intent
		// extras.
		parameters.putInt(mPromo, promo.getId());
		parameters.putBoolean(mDesdeBanner, isFromCinemaBillboard);

		_goto(this, CinesaPlanPromoActivity.class);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    onBackPressed();

	    return true;
	}
	
	@Override
	public void onBackPressed() {
	    // Only a visit that started from the billboard returns there; every other case opens the
	    // sliding menu.
	    if (isFromCinemaBillboard) {
	    	_goto(this, CinemaBillboardActivity.class);
            finish();
	    }
	    else
	    	getSlidingMenu().showMenu();
	}
}
