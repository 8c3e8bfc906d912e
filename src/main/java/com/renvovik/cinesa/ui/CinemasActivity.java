/*
 * Lists cinemas, optionally limited to those for one movie when a "movie" extra is present, with
 * an optional map tab and a bottom ad banner. The activity registers itself with the singleton
 * scheduler and billboard tasks in both onCreate and onResume, so results reach it again after
 * other screens have taken over those listeners. A scheduler result opens either MovieActivity or
 * SchedulerActivity, and a billboard result opens CinemaBillboardActivity with the extras that
 * screen reads. Back and the menu button either return to the movie or open the sliding menu,
 * depending on the filter and the "end" extra.
 */
package com.renvovik.cinesa.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.model.billboard.BillboardCinema;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.model.scheduler.Scheduler;
import com.renvovik.cinesa.model.scheduler.SchedulerSession;
import com.renvovik.cinesa.tasks.impl.billboard.BillboardAsyncTask;
import com.renvovik.cinesa.tasks.impl.billboard.BillboardAsyncTaskListener;
import com.renvovik.cinesa.tasks.impl.scheduler.SchedulerAsyncTask;
import com.renvovik.cinesa.tasks.impl.scheduler.SchedulerAsyncTaskListener;
import com.renvovik.cinesa.ui.fragments.cinemas.CinemasFragment;
import com.renvovik.cinesa.ui.fragments.cinemas.CinemasListFragment;
import com.renvovik.cinesa.ui.fragments.maps.MapsFragment;
import com.renvovik.cinesa.utils.CinesaUtils;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Cinemas donde se muestra el listado de cines
 *
 */
public class CinemasActivity extends BaseActivity implements SchedulerAsyncTaskListener, BillboardAsyncTaskListener{
	/* ************************************************************************************************************** */
	/* ATRIBUTOS                                                                                                      */
	/* ************************************************************************************************************** */
	private boolean isFiltered = false; /** Indica si venimos de una película y la lista se ha filtrado */
	/**
	 * Set once in onCreate from whether a "movie" extra arrived; it decides the tab layout and
	 * what the menu button does.
	 */
	private boolean isMenuShown = false; /** Indica si el menu está mostrado o no */
	private Movie mMovie;
	private PublisherAdView adView;
	
	@Override
	protected void onResume(){
		super.onResume();
		adView.resume();
		LoggerManager.Instance().debug("Volvemos de cines");
		// Registering again on resume matters because the tasks keep a single listener, which
		// screens opened from here may have replaced.
		SchedulerAsyncTask.Instance().setSchedulerAsyncTaskListener(this);
		BillboardAsyncTask.Instance().setBillboardAsyncTaskListener(this);		
		
		if(BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();
	}
	
	/**
	 * Creación del listado
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContext(this, R.layout.cinemas_main, R.layout.menu, true, true);
		setActionBarTitle("Cines");
		
		SchedulerAsyncTask.Instance().setSchedulerAsyncTaskListener(this);
		BillboardAsyncTask.Instance().setBillboardAsyncTaskListener(this);
		mMovie = getIntent().getExtras().getParcelable("movie");
		// A missing "movie" extra gives null, which selects the unfiltered layout.
		isFiltered = (mMovie != null);
		
		try{
			((TextView)getSupportActionBar().getCustomView().findViewById(R.id.txtChangeZone)).setVisibility(View.VISIBLE);
		}catch(Exception ex){}
		
		createTabs();

		if(BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();
		
		BaseApplication.getGoogleTracker().trackPageView("/android/sec_cines/cont_listado/vista_alfabetica");
		
		createBottomBanner();		
	}
	
	private void createBottomBanner() {
		adView = new PublisherAdView(this);
		adView.setAdUnitId("/5555/adconion.cinesa.es/app_android_resto");
		adView.setAdSizes(AdSize.BANNER);
		LinearLayout layout = (LinearLayout)findViewById(R.id.adspace);
		layout.addView(adView);
	    PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
	    adView.loadAd(adRequest);			
	}	

	/**
	 * Crea las pestañas dependiendo de la versión del dispositivo
	 */
	@SuppressWarnings("deprecation")
	private void createTabs() {
		// The first else belongs to the version check and the second to isFiltered. So a filtered
		// list on Honeycomb or later gets only the cinema tab, while older devices and the
		// unfiltered case get cinema and map tabs.
		if(isFiltered)
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
				List<String> captions = new ArrayList<String>(2);
				captions.add(getString(R.string.cinemas_tab));
				captions.add(getString(R.string.maps_tab));
				CinesaUtils.createTabs(getBar(), captions, new CinemasFragment(new CinemasListFragment(mMovie)), 
						new CinemasFragment(new MapsFragment()));
			}else{
				List<String> captions = new ArrayList<String>(1);
				captions.add(getString(R.string.cinemas_tab));
				CinesaUtils.createTabs(getBar(), captions, new CinemasFragment(new CinemasListFragment(mMovie)));	
				// With a single tab the bar is switched to standard navigation, which hides the
				// tab strip; getSelectedTab can then be null, which onSchedulerReceived checks.
				getBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			}
		else{
			List<String> captions = new ArrayList<String>(2);
			captions.add(getString(R.string.cinemas_tab));
			captions.add(getString(R.string.maps_tab));
			CinesaUtils.createTabs(getBar(), captions, new CinemasFragment(new CinemasListFragment()), 
					new CinemasFragment(new MapsFragment()));
		}
	}

	@Override
	public void onSchedulerReceived(Scheduler scheduler, Criteria criteria) {
		// A from value of 11 sends the user to the movie screen with the session link and tab
		// position; any other value opens the full schedule.
		if(criteria.getFrom() == 11){
			parameters.putParcelable("movie", criteria.getMovie());
			parameters.putParcelable("criteria", criteria);
			for(SchedulerSession ss : scheduler.getEntry().get(0).getSessions())
				if(ss.getHour().equals(criteria.getSession()))
					parameters.putString("url", ss.getLink());	
			// Without tabs (standard navigation) no tab is selected and the last tab is kept.
			if(getBar().getSelectedTab() != null)
				this.setLastTab(getBar().getSelectedTab().getPosition());
			parameters.putInt("tab", getLastTab());
			parameters.putInt("pos", getLastPos());
			_goto(this, MovieActivity.class);
		}else{
			parameters.putParcelable("scheduler", scheduler);
			parameters.putParcelable("criteria", criteria);		
			_goto(this, SchedulerActivity.class);
		}	
	}

	
	@Override
	public void onBillboardReceived(BillboardCinema billboard, Criteria criteria) {
		parameters.putParcelable("criteria", criteria);
		// CinemaBillboardActivity reads these two extras under the same keys in its onCreate.
		parameters.putParcelable("billboard", billboard);				
		_goto(this, CinemaBillboardActivity.class);
	}

	@Override
	public void onSchedulerError(String error) {
		report("ERROR: " + error);
	}

	@Override
	public void onBillboardError(String error) {
		report("ERROR: " + error);
	}	

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// When filtered the menu button acts as back, returning toward the movie; otherwise it
		// opens the sliding menu. True marks the event as consumed.
		if(isFiltered)
			onBackPressed();
		else{
			getSlidingMenu().showMenu(true);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		try{
			// A missing "end" extra reads as false and opens MovieActivity; an exception, such as
			// missing extras, falls back to the sliding menu.
			if(getIntent().getExtras().getBoolean("end"))
				getSlidingMenu().showMenu(true);
			else
				_goto(this, MovieActivity.class);
		}catch(Exception ex){
			getSlidingMenu().showMenu(true);
		}
	}
	
	@Override
	public void onPause() {
	 	// The ad is paused before the superclass so it stops while the activity is still fully
	 	// active.
	 	adView.pause();		
		super.onPause();
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}
}
