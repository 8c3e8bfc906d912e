/*
 * Shows one cinema's billboard in two tabs: its movie list and its sessions list. It also shows a
 * promotions fragment and a bottom ad banner. onCreate reads the "billboard" and "criteria" extras
 * and registers this activity as the listener of the singleton movie, session scheduler and promo
 * tasks. The results then come back through the callbacks, and each callback fills the inherited
 * parameters and calls _goto. Most callbacks then finish this screen. Every callback first
 * dismisses the app-wide progress dialog, which is stored in BaseApplication so whichever screen
 * opens next can close it.
 */
package com.renvovik.cinesa.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.configuration.impl.ConfigurationManager;
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;
import com.renvovik.cinesa.model.billboard.BillboardCinema;
import com.renvovik.cinesa.model.cinesaplan.CinesaPlanPromo;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.model.scheduler.Scheduler;
import com.renvovik.cinesa.model.scheduler.SchedulerSession;
import com.renvovik.cinesa.tasks.impl.cinesaplan.CinesaPlanDetailTask;
import com.renvovik.cinesa.tasks.impl.cinesaplan.CinesaPlanDetailTaskListener;
import com.renvovik.cinesa.tasks.impl.movie.MovieDetailTask;
import com.renvovik.cinesa.tasks.impl.movie.MovieDetailTaskListener;
import com.renvovik.cinesa.tasks.impl.sessionscheduler.SessionSchedulerAsyncTask;
import com.renvovik.cinesa.tasks.impl.sessionscheduler.SessionSchedulerAsyncTaskListener;
import com.renvovik.cinesa.ui.fragments.billboard.BillboardFragment;
import com.renvovik.cinesa.ui.fragments.cinesaplan.CinesaPlanBannerListFragment;
import com.renvovik.cinesa.ui.fragments.movie.MovieListFragment;
import com.renvovik.cinesa.ui.fragments.movie.MovieSessionListFragment;
import com.renvovik.cinesa.utils.CinesaUtils;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Pantalla dedicada al billboard de un cine
 */
public class CinemaBillboardActivity extends BaseActivity implements MovieDetailTaskListener, SessionSchedulerAsyncTaskListener,
        CinesaPlanDetailTaskListener {
	/* ************************************************************************************************************** */
	/* ATRIBUTOS                                                                                                      */
	/* ************************************************************************************************************** */	
	private BillboardCinema mBillboard; /** Cartelera del cine */
	/**
	 * Holds the "criteria" extra; its cinema id gives mCinema, and it is forwarded to the movie
	 * screens.
	 */
	private Criteria mCriteria; 
	/**
	 * Cinema name looked up from the criteria's cinema id; used in the tracked page path, the
	 * promo fragment and the promo-to-plan index match.
	 */
	private String mCinema; 
	/**
	 * Keys used in parameters for the last selected tab and list position, so the next screen can
	 * return to the same place.
	 */
	private String mTab = "tab";
	private String mPos = "pos";
	private PublisherAdView adView;

	/**
	 * Creación de la pantalla
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContext(this, R.layout.cinema_billboard_main, R.layout.menu, true, true);
		
		// The dialog may have been opened by the previous screen before navigating here, so it is
		// closed once this screen exists.
		if(BaseApplication.PROGRESS_DIALOG != null){
			BaseApplication.PROGRESS_DIALOG.dismiss();
		}

		long timeActual = Calendar.getInstance().getTimeInMillis();
		// Forces a reload through the splash screen when the network is up and the last load was
		// more than five hours ago; for example, a load 6 hours old gives 6h > 5h and redirects.
		// The timestamp is saved before navigating so a later check within five hours does not
		// redirect again. onCreate still runs to the end afterwards.
		if(CinesaUtils.isNetworkEnabled() && (timeActual - ConfigurationManager.Instance().getUser().getUltimaCarga() > DateUtils.HOUR_IN_MILLIS * 5)){
			ConfigurationManager.Instance().getUser().setUltimaCarga(timeActual);
			ConfigurationManager.Instance().saveUser();
			_goto(this, SplashActivity.class);
		}
		
		setActionBarTitle("Cartelera");
		mBillboard    = getIntent().getExtras().getParcelable("billboard");
		mCriteria = getIntent().getExtras().getParcelable("criteria");
		
		// The tasks are singletons holding one listener, so registering here routes their results
		// to this instance rather than to a screen opened earlier.
		MovieDetailTask.Instance().setMovieDetailTaskListener(this);
		SessionSchedulerAsyncTask.Instance().setSessionSchedulerAsyncTaskListener(this);
		
		try{
			((TextView)getSupportActionBar().getCustomView().findViewById(R.id.txtChangeZone)).setVisibility(View.VISIBLE);
		}catch(Exception ex){}
		
		createTabs();
		
		createBottomBanner();

		// Needs mCriteria, so it must run after the extras are read above.
		mCinema = CinesaUtils.getCinema(mCriteria.getIdCinema());
		BaseApplication.getGoogleTracker().trackPageView("/android/sec_cines/cont_ficha/det_" + mCinema + "/vista_todas");
		
		FragmentManager fm = getSupportFragmentManager();	
		
		// After recreation the FragmentManager restores the promo fragment itself, so one is added
		// only when the container is empty; otherwise promos would be stacked twice.
		if(fm.findFragmentById(R.id.promos_content) == null){
			CinesaPlanBannerListFragment cinesaplan = new CinesaPlanBannerListFragment(mCinema);
			fm.beginTransaction().add(R.id.promos_content, cinesaplan).commit();
		}
		// Also set when the fragment was restored, so promo clicks arrive at this instance.
		CinesaPlanDetailTask.Instance().setCinesaPlanDetailTaskListener(this);
	}

	/**
	 * Builds the ad view in code and inserts it into the adspace layout; onResume, onPause and
	 * onDestroy rely on adView being set here.
	 */
	private void createBottomBanner() {
		adView = new PublisherAdView(this);
		adView.setAdUnitId("/5555/adconion.cinesa.es/app_android_resto");
		adView.setAdSizes(AdSize.BANNER);
		LinearLayout layout = (LinearLayout)findViewById(R.id.adspace);
		layout.addView(adView);
	    PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
	    adView.loadAd(adRequest);		
	}

	private void createTabs() {
		// The captions are listed in the same order as the fragments passed to
		// CinesaUtils.createTabs after them: movie list first, session list second.
		List<String> captions = new ArrayList<String>(2);
		captions.add(getString(R.string.billboard_by_cinema));
		captions.add(getString(R.string.billboard_by_session));
		
		CinesaUtils.createTabs(getBar(), captions, new BillboardFragment(new MovieListFragment(mCriteria)), 
				new BillboardFragment(new MovieSessionListFragment(mCriteria, mBillboard)));
	}

	/**
	 * Muestra la ficha con los detalles de la película 
	 * @param movie
	 */
	@Override
	public void onMovieClicked(Movie movie) {
		if(BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();
		
		// Stores the movie, criteria, last tab and position, opens MovieActivity, then finishes so
		// this screen is not left on the back stack.
		parameters.putParcelable("movie", movie);
		parameters.putParcelable("criteria", mCriteria);
		parameters.putInt(mTab, getLastTab());
		parameters.putInt(mPos, getLastPos());
		_goto(this, MovieActivity.class);
		finish();
	}

	
	@Override
	public void onMovieClicked(Movie movie, int position) {
		// This overload only closes the dialog; it neither navigates nor stores parameters.
		if(BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();
	}

	@Override
	public void onMovieClicked(Movie movie, Criteria criteria) {
		if(BaseApplication.PROGRESS_DIALOG != null){
			BaseApplication.PROGRESS_DIALOG.dismiss();
		}	
		
		LoggerManager.Instance().debug("Basandonos en criteria");
		// Unlike the other overload, this one does not put the criteria into parameters. It
		// records the currently selected tab as the last tab before sending it on.
		parameters.putParcelable("movie", movie);
		movie.setCinema(CinesaUtils.getCinema(criteria.getIdCinema()));
		this.setLastTab(getBar().getSelectedTab().getPosition());
		parameters.putInt(mTab, getLastTab());
		parameters.putInt(mPos, getLastPos());
		
		_goto(this, MovieActivity.class);
		this.finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including the home button, behaves as back.
		onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if(BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();
		
		// CinemasActivity reads "end" in its onBackPressed; true makes it open the sliding menu
		// instead of going to MovieActivity.
		parameters.putBoolean("end", true);
		_goto(this, CinemasActivity.class);
		finish();
	}


	@Override
	public void onSessionSchedulerReceived(Scheduler scheduler, Criteria criteria) {
		if(BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();		
		
		LoggerManager.Instance().debug("Session scheduler");
		parameters.putParcelable("movie", criteria.getMovie());
		parameters.putParcelable("criteria", criteria);
		// Only the first scheduler entry is searched. The link of the session whose hour equals
		// the criteria's session becomes "url", so with two matches the later one wins, and with
		// none no url is stored.
		for(SchedulerSession ss : scheduler.getEntry().get(0).getSessions())
			if(ss.getHour().equals(criteria.getSession())){
				parameters.putString("url", ss.getLink());
			}
		
		_goto(this, SessionMovieActivity.class);
		finish();
	}

	@Override
	public void onSessionSchedulerError(String error) {
		if(BaseApplication.PROGRESS_DIALOG != null)
			BaseApplication.PROGRESS_DIALOG.dismiss();
		// Errors only show a report; the user stays on this screen.
		report("ERROR: " + error);
	}

	@Override
	public void onResume() {
		super.onResume();
		// adView is always created in onCreate, which runs before the first onResume.
		adView.resume();
	}

	@Override
	public void onPause() {
	 	adView.pause();		
		super.onPause();
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
		System.gc();
	}	

	@Override
	public void onRestart() {
		super.onRestart();

		long timeActual = Calendar.getInstance().getTimeInMillis();
		// Uses a 30-minute threshold when the user comes back to an existing screen, against five
		// hours in onCreate. For example, a load 40 minutes old redirects on restart but not on
		// create.
		if(CinesaUtils.isNetworkEnabled() && (timeActual - ConfigurationManager.Instance().getUser().getUltimaCarga() > DateUtils.MINUTE_IN_MILLIS * 30)){
			ConfigurationManager.Instance().getUser().setUltimaCarga(timeActual);
			ConfigurationManager.Instance().saveUser();
			_goto(this, SplashActivity.class);
		}		
    }

	@Override
	public void onCinesaPlanPromoClicked(CinesaPlanPromo promo) {
		String mPromo = "promo";	
		
		// A null promo means "show all plans". The plan screen is preselected with the index of
		// the plan cinema whose name matches mCinema, ignoring case; if several match the last one
		// wins, and if none match the previous selection is kept.
		if(promo == null){
			BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(this, "Cinesa", "Cargando planes ...");		
			String[] names = WebserviceManager.Instance().getCinesaPlans().getCinemas();
			for(int i = 0; i < names.length; i++){
				if(names[i].equalsIgnoreCase(mCinema)){
					BaseActivity.lastCinemaPlanCinemaSelected = i;
				}
			}
			parameters.putBoolean("end", true);
			_goto(this, CinesaPlanActivity.class);
			finish();								
		}else{
			// For a single promo only its id is passed, under "promo"; the progress dialog stays
			// open until the next screen dismisses it.
			BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(this, "Cinesa", "Cargando plan ...");		
			parameters.putInt(mPromo, promo.getId());
			_goto(this, CinesaPlanPromoActivity.class);
			finish();						
		}
	}
}
