/*
 * Shows the card holder's account in three action-bar tabs: points, presents and the card. Each
 * tab is wrapped in a CinesaCardFragment that acts as its tab listener. The action bar's
 * txtChangeZone view is turned into a log-out button that overwrites the saved credentials and
 * opens the login screen. Back and the menu button open the sliding menu instead of leaving.
 */
package com.renvovik.cinesa.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.MenuItem;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.configuration.impl.ConfigurationManager;
import com.renvovik.cinesa.ui.fragments.cinesacard.CinesaCardCardFragment;
import com.renvovik.cinesa.ui.fragments.cinesacard.CinesaCardFragment;
import com.renvovik.cinesa.ui.fragments.cinesacard.CinesaCardPointsFragment;
import com.renvovik.cinesa.ui.fragments.cinesacard.CinesaCardPresentsFragment;

/**
 * Pantalla de la CinesaCard
 */
public class CinesaCardActivity extends BaseActivity{
	/**
	 * Kept because inside the anonymous click listener "this" is the listener, not the activity
	 * passed to _goto.
	 */
	private Activity activity;
	private TextView button;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContext(this, R.layout.cinesacard_main, R.layout.menu, true, true);
		this.activity = this;
		setActionBarTitle("Cinesacard");

		ActionBar.Tab tab1 = getBar().newTab().setText("Puntos");
		ActionBar.Tab tab2 = getBar().newTab().setText("Regalos");
		ActionBar.Tab tab3 = getBar().newTab().setText("Tarjeta");
		SherlockFragment cinesaCardPointsFragment = new CinesaCardPointsFragment();
		SherlockListFragment cinesaCardPresentsFragment = new CinesaCardPresentsFragment();
		SherlockFragment cinesaCardCardFragment = new CinesaCardCardFragment();
			
		// Each fragment is handed to a CinesaCardFragment set as that tab's listener; tabs appear
		// in the order added below.
		tab1.setTabListener(new CinesaCardFragment(cinesaCardPointsFragment));
		tab2.setTabListener(new CinesaCardFragment(cinesaCardPresentsFragment));
		tab3.setTabListener(new CinesaCardFragment(cinesaCardCardFragment));
		getBar().addTab(tab1);
		getBar().addTab(tab2);
		getBar().addTab(tab3);		
		
		// If the custom action bar view or the button is missing, the exception is swallowed and
		// the screen simply has no log-out button.
		try{
			button = (TextView)getSupportActionBar().getCustomView().findViewById(R.id.txtChangeZone);
			button.setVisibility(View.VISIBLE);
			button.setText("CERRAR SESIÓN");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					button.setTextColor(Color.YELLOW);
					
					// Logging out replaces the stored username and password with fixed literal
					// values and saves them. The parameters are then cleared so nothing from this
					// screen is passed to the login screen.
					ConfigurationManager.Instance().getUser().setUsername("username");
					ConfigurationManager.Instance().getUser().setPassword("password");
					ConfigurationManager.Instance().saveUser();	
					
					report("Sesión finalizada");
					parameters.clear();
					_goto(activity, CinesaCardLoginActivity.class);					
				}		
			}); 			
		}catch(Exception ex){}	
		
		
		if(BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// Back never closes this screen; it only opens the sliding menu.
		getSlidingMenu().showMenu();		
	}

}
