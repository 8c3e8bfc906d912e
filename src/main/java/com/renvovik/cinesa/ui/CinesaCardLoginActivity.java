package com.renvovik.cinesa.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.configuration.impl.ConfigurationManager;
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.tasks.impl.cinesacard.CinesaCardTask;
import com.renvovik.cinesa.tasks.impl.cinesacard.CinesaCardTaskListener;
import com.renvovik.cinesa.utils.CinesaUtils;

/**
 * Activity to log in to Cinesa Card and show a dialog with the url to ask for a new card
 * 
 *
 */
public class CinesaCardLoginActivity extends BaseActivity implements CinesaCardTaskListener {

	/**
	 * Url to ask for a new Cinesa Card
	 */
	private String mUrl = "http://www.cinemas.example/m/Card/Alta";
	
	/**
	 * Alert dialog to ask for a new Cinesa Card
	 */
	private AlertDialog mPopupDialog;

	/**
	 * User selected
	 */
	private TextView mTvUsername;
	
	/**
	 * Password selected
	 */
	private TextView mTvPassword;
	
	/**
	 * Username
	 */
	private String mUsername;
	
	/**
	 * Password
	 */
	private String mPassword;
	
	/**
	 * Class Constructor
	 */
	public CinesaCardLoginActivity() {
	}

	/** 
	 * Called when the activity is first created, if there was any saved state, it is placed in savedInstanceState 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		super.setContext(this, R.layout.cinesacard_login_fragment, R.layout.menu, true, true);
		
		// Google Analytics Item view
		BaseApplication.getGoogleTracker().trackPageView("/android/sec_cinesa-card/cont_login");

		setActionBarTitle("Cinesacard");

		// Closes any progress dialog left open by the screen that launched this one, before this
		// screen shows its own.
		if (BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();
		
		getBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		// Registers this activity on the shared task instance so the session result arrives in
		// onSuccess or onError.
		CinesaCardTask.Instance().setCinesaCardTaskListener(this);
		
		mUsername = ConfigurationManager.Instance().getUser().getUsername();
		mPassword = ConfigurationManager.Instance().getUser().getPassword();
		
		// The fields start filled with the stored credentials, so a returning user is logged in
		// without typing.
		mTvUsername = (TextView) findViewById(R.id.inputCinesaCardLoginDireccion);
		mTvUsername.setText(mUsername);
		
		mTvPassword =  (TextView) findViewById(R.id.inputCinesaCardLoginPassword);
		mTvPassword.setText(mPassword);

		// Listeners to clean the text if clicking in the field
		mTvUsername.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The first touch on a field wipes its prefilled content and sets black text; later
				// touches keep what the user typed. Returning false lets the view still take focus
				// and show the keyboard.
				mTvUsername.setTextColor(Color.BLACK);
				mTvUsername.setText("");
				mTvUsername.setOnTouchListener(null);
				return false;
			}
		});
		
		mTvUsername.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LoggerManager.Instance().debug("USER tiene focus: " + hasFocus);
			}
		});
		
		mTvPassword.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mTvPassword.setTextColor(Color.BLACK);
				mTvPassword.setText("");
				mTvPassword.setOnTouchListener(null);
				return false;
			}
		});
		
		mTvPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LoggerManager.Instance().debug("PASS tiene focus: " + hasFocus);
			}
		});
		
		// This dialog is stored in the shared static slot; onClickConnect below dismisses it
		// before it shows its own.
		BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(this, "Cinesa", "Iniciando sesión con Cinesacard");

		
		// Call manually the click on the connect button
		onClickConnect(null);
	}

	@Override
	public void onBackPressed() {
		// Back opens the sliding menu instead of leaving the screen.
		getSlidingMenu().showMenu();
	}

	/**
	 * Close the dialog about how to ask for a Cinesa Card
	 * 
	 * @param view
	 */
	public void onCancelClick(View view) {
		// Assumes onClickCinesacard has already created the dialog; otherwise mPopupDialog is null
		// here.
		mPopupDialog.dismiss();
	}

	/**
	 * Open the url to ask for a new Cinesa Card and close the dialog
	 * 
	 * @param view
	 */
	public void onAskClick(View view) {

		// Google Analytics Item view
		BaseApplication.getGoogleTracker().trackEvent("CinesaCard", "Cc_pedir-tarjeta", "", 0);

		Intent newIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(mUrl));
		startActivity(newIntent);
		mPopupDialog.dismiss();
	}

	/**
	 * Open a dialog to show information about how to ask for a Cinesa Card
	 * 
	 * @param view
	 */
	public void onClickCinesacard(View view) {
		mPopupDialog = getDialog(R.layout.cinesacard_layout);
		mPopupDialog.show();
	}

	/**
	 * Validate the entered credentials and start the Cinesa Card session
	 * 
	 * @param view
	 */
	public void onClickConnect(View view) {
		
		LoggerManager.Instance().debug(R.string.cinesa_card_login_conectandoacinesacard);
		
		// Reads the fields again instead of using mUsername and mPassword, so whatever the user
		// typed is what gets validated and sent.
		String mail = ((TextView) findViewById(R.id.inputCinesaCardLoginDireccion)).getText().toString();
		String password = ((TextView) findViewById(R.id.inputCinesaCardLoginPassword)).getText().toString();

		if (CinesaUtils.validateEmail(mail) && CinesaUtils.validatePassword(password)) {
			
			if (BaseApplication.PROGRESS_DIALOG != null)
				BaseApplication.PROGRESS_DIALOG.dismiss();
			BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(this, "Cinesa", "Iniciando sesión ...");
			
			CinesaCardTask.Instance().getSession(mail, password);
		}
		
		else {

			// A null view means the call came from onCreate, so the invalid-user message is shown
			// only on a real button press.
			if (view != null)
				report(getString(R.string.cinesa_card_login_usuarioinvalido));
			
			if (BaseApplication.PROGRESS_DIALOG != null)
				BaseApplication.PROGRESS_DIALOG.dismiss();
		}
	}
	
	@Override
	public void onError(String message) {
		LoggerManager.Instance().error("CinesaCard: " + message);
		if (BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();
		// Every task error shows the invalid-user message, whatever the cause.
		report(getString(R.string.cinesa_card_login_usuarioinvalido));
	}

	@Override
	public void onSuccess(String message) {
		LoggerManager.Instance().info("CinesaCard: " + message);

		// Google Analytics Item view
		BaseApplication.getGoogleTracker().trackPageView("/android/sec_cinesa-card/cinesacard_mycard");

		// Moves to the card screen only after the session succeeds.
		_goto(this, CinesaCardActivity.class);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		getSlidingMenu().showMenu();
		return super.onOptionsItemSelected(item);
	}
}
