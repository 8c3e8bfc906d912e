/*
 * Shows the movie listings as action-bar tabs, chosen from the "billboard" intent extra, and loads
 * a banner into the layout's adView. The "session" value builds two tabs, by cinema and by
 * session. A movie tap stores the movie, billboard type, tab and list position in the shared
 * BaseActivity.parameters bundle, then opens MovieActivity and finishes this activity. Back and
 * any action-bar item open the sliding menu.
 */
package com.renvovik.cinesa.ui;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.tasks.impl.movie.MovieDetailTask;
import com.renvovik.cinesa.tasks.impl.movie.MovieDetailTaskListener;
import com.renvovik.cinesa.ui.fragments.billboard.BillboardFragment;
import com.renvovik.cinesa.ui.fragments.movie.MovieListFragment;
import com.renvovik.cinesa.utils.CinesaUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

	/**
	 * Actividad para mostrar la cartelera.
	 * 
	 */
	public class BillboardActivity2 extends BaseActivity implements MovieDetailTaskListener {
		private static String mTab = "tab";
		private static String mPos = "pos";
		private static String mMovie = "movie";
		private static String mBillboard = "billboard";
		/**
		 * Static, so it carries the type of the last tab set built by any instance into
		 * onMovieClicked.
		 */
		private static String mBillboardType = "";
		private static boolean isMenuShown = false;
		
		private InterstitialAd interstitial;
		
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// Runs before go and the banner lookup, which both look up views in the billboard_main
			// layout passed here.
			super.setContext(this, R.layout.billboard_main, R.layout.menu, true, true);
			
			MovieDetailTask.Instance().setMovieDetailTaskListener(this);
			
			// A failure while building tabs, such as absent intent extras, is logged and the
			// banner still loads.
			try {
				go();
			} catch (Exception e) {
				LoggerManager.Instance().error("Error ocurrido durante la pre-seleccion de tab: " + e.toString());
			}
			
			// The banner view is taken from the layout and given a default request.
			AdView adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);
		}
		
		public void displayInterstitial() {
			  // If Ads are loaded, show Interstitial else show nothing.
			  if (interstitial.isLoaded()) {
			    interstitial.show();
			  }
			}
		
		@Override
		protected void onDestroy() {			
			super.onDestroy();
			LoggerManager.Instance().error("Eliminamos el BillboardActivity...");
			System.gc();
		}
		
		/**
		 * No extra means "normal"; "imaxisens" and "session" pick the other tab sets, and any
		 * other value builds no tabs.
		 */
		private void go() {			
			Bundle migas = this.getIntent().getExtras();
			String billboard = migas.getString(mBillboard);
			
			if(billboard == null) billboard = "normal";
			
			if(billboard != null) {
				if(billboard.equals("normal"))
					createBillboardTabs();
			
				if(billboard.equals("imaxisens"))
					createImaxIsensTabs();
				
				if(billboard.equals("session")) createSessionTabs();
			}
		}
		
		/**
		 * Both tabs pass 120 as the first Criteria argument, where the other tab sets pass 0;
		 * captions and fragments match by index.
		 */
		private void createSessionTabs() {
			List<String> captions=new ArrayList<String>(2);
			
			captions.add(getString(R.string.billboard_by_cinema));
			captions.add(getString(R.string.billboard_by_session)); 
			
			// Creates the appropriate fragments
			CinesaUtils.createTabs(this.getBar(),
					captions,
					new BillboardFragment (new MovieListFragment(new Criteria(120, Criteria.CINEMA_BILLBOARD))), 
					new BillboardFragment (new MovieListFragment(new Criteria(120, Criteria.SESSION_BILLBOARD))));
			
			setActionBarTitle("Cartelera");
			
			mBillboardType = "session";
		}
		
		
		private void createImaxIsensTabs() {
			// Creates the captions list
			List<String> captions=new ArrayList<String>(2);
			
			captions.add(getString(R.string.billboard_estrenos));
			captions.add(getString(R.string.billboard_proximos));
			
			// Creates the appropriate fragments
			CinesaUtils.createTabs(this.getBar(),
					captions, 
					new BillboardFragment(new MovieListFragment(new Criteria(0, Criteria.IMAXISENS_CURRENT_BILLBOARD))),
					new BillboardFragment(new MovieListFragment(new Criteria(0, Criteria.IMAXISENS_COMING_BILLBOARD))));
			
			setActionBarTitle("Salas Premium");	
			
			mBillboardType = "imaxisens";
		}
		
		private void createBillboardTabs() {
			// Creates the captions list
			List<String> captions=new ArrayList<String>(4);
			
			captions.add(getString(R.string.billboard_estrenos));
			captions.add(getString(R.string.billboard_cartelera));
			captions.add(getString(R.string.billboard_proximos));
			captions.add(getString(R.string.billboard_eventos));        
			
			// Creates the appropriate fragments
			CinesaUtils.createTabs(this.getBar(),
					captions,
					new BillboardFragment (new MovieListFragment(new Criteria(0, Criteria.RELEASE_BILLBOARD))), 
					new BillboardFragment (new MovieListFragment(new Criteria(0, Criteria.CURRENT_BILLBOARD))),
					new BillboardFragment (new MovieListFragment(new Criteria(0, Criteria.COMING_BILLBOARD))),
					new BillboardFragment (new MovieListFragment(new Criteria(0, Criteria.EVENTS_BILLBOARD))));
			
			// Only when a progress dialog was open is it dismissed and the last tab restored; a
			// saved tab of 0 needs no selection.
			if(BaseApplication.PROGRESS_DIALOG != null) {
				BaseApplication.PROGRESS_DIALOG.dismiss();
				
				if(BaseActivity.getLastTab() != 0) getBar().selectTab(getBar().getTabAt(BaseActivity.getLastTab()));
			}
			
		    setActionBarTitle("Películas");
		    
		    mBillboardType = "normal";
		}
		
		/**
		 * The selected tab is saved via setLastTab before being written to parameters; if reading
		 * it throws, tab and position are stored as 0 and the event is tracked with 0.
		 */
		public void onMovieClicked(Movie movie) {
			BaseActivity.parameters.putParcelable(mMovie, movie);
			BaseActivity.parameters.putString(mBillboard, mBillboardType);
			try {	
				setLastTab(BaseActivity.getBar().getSelectedTab().getPosition());
				
				BaseActivity.parameters.putInt(mTab, this.getLastTab());					
				BaseActivity.parameters.putInt(mPos, this.getLastPos());					
				
				// [trackEvent: Category, Action, Label, Value]
				BaseApplication.getGoogleTracker().trackEvent("Listado-peliculas","Lp_seleccionar_pelicula", movie.getTitle(), BaseActivity.getBar().getSelectedTab().getPosition());
			} catch (Exception e) {
				BaseActivity.parameters.putInt(mTab, 0);
				BaseActivity.parameters.putInt(mPos, 0);
				
				BaseApplication.getGoogleTracker().trackEvent("Listado-peliculas","Lp_seleccionar_pelicula", movie.getTitle(), 0);
			}
			
		    _goto(this, MovieActivity.class);
		    finish();
		}
		
		public void onMovieClicked(Movie movie, Criteria criteria) {}
		public void onMovieClicked(Movie movie, int page) {}

		@Override
		public void onBackPressed() {
			// Back opens the sliding menu rather than closing the activity, since super is not
			// called.
			this.getSlidingMenu().showMenu();
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
		    
		    this.getSlidingMenu().showMenu();
		    
		    return super.onOptionsItemSelected(item);
		}
	}
