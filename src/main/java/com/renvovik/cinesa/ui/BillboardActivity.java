/*
 * Shows the movie listings as action-bar tabs, chosen from the "billboard" intent extra, with a
 * bottom banner ad and a once-a-day ad. The daily ad plays as a video preroll on Wi-Fi and opens
 * as an interstitial activity on other connections. onCreate wires everything in a fixed order:
 * layout, tabs, banner, video views, listener, instream SDK, and then the first playPauseClick,
 * which asks the SDK for its preroll. The SDK's callbacks drive the player size, the skip
 * countdown and the close button, and updateDisplay keeps the video sizes in step with the screen.
 * A movie tap stores its data in the shared BaseActivity.parameters bundle and hands over to
 * MovieActivity.
 */
package com.renvovik.cinesa.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.configuration.impl.ConfigurationManager;
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.model.apprater.AppRater;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.extvideoview.ExtVideoView;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.tasks.impl.movie.MovieDetailTask;
import com.renvovik.cinesa.tasks.impl.movie.MovieDetailTaskListener;
import com.renvovik.cinesa.ui.fragments.billboard.BillboardFragment;
import com.renvovik.cinesa.ui.fragments.movie.MovieListFragment;
import com.renvovik.cinesa.utils.CinesaUtils;
import com.renvovik.cinesa.utils.Features;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.ui.SASAdView;

import de.taltevia.scinstreamsdk.SCInstreamSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Actividad para mostrar la cartelera.
 * 
 */
public class BillboardActivity extends BaseActivity implements MovieDetailTaskListener  {
	private static String mTab = "tab";
	private static String mPos = "pos";
	private static String mMovie = "movie";
	private static String mBillboard = "billboard";
	/**
	 * Static, so onMovieClicked passes on the type of the last tab set built by any instance; it
	 * stays "" until createBillboardTabs or createImaxIsensTabs runs.
	 */
	private static String mBillboardType = "";
	private static boolean isMenuShown = false;

	/**
	 * Latest ad playback position in milliseconds, as reported by updateProgress; closeAdClick
	 * only lets the user skip once this passes 5000.
	 */
	private static int msAd = 0;

	SASInterstitialView mInterstitialView;
	SASAdView.AdResponseHandler interstitialResponseHandler;

	// Instream support
	private RelativeLayout videoHolder;
	private SCInstreamSDK instreamSDK;
	private int previewWidth;
	private int previewHeight;
	private int displayWidth;
	private int displayHeight;
	private ExtVideoView videoView;
	/**
	 * Holds "stop", "pause" or "play"; playPauseClick branches on it and the finish listener
	 * resets it to "stop".
	 */
	private String playerState = "stop";
	private boolean interstitialEnabled = true;
	/**
	 * Set in updateDisplay from the display size and read by the SDK callbacks to pick which
	 * dimensions to restore.
	 */
	private int orientation;
	private TextView textCountdown;
	private PublisherAdView adView;

	// AdServer URL
	private String urlAdConion = "http://des.smartclip.net/ads?t=de&p=9372&pl=dcd7aa64&cat=&sz=400x320&rnd=";

	private FrameLayout adFrameLayout;
	/**
	 * Layout params of the ad frame, captured once in onCreate so that showThirdLine(false) can
	 * put them back.
	 */
	private ViewGroup.LayoutParams adFrameLayoutParams;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// One timestamp serves both the five-hour reload check and the daily ad check below, so
		// both compare against the same instant.
		long timeActual = Calendar.getInstance().getTimeInMillis();
		// La última vez que se refrescó el listado fue más de 5 horas
		// comprobamos si hay nuevas películas y actualizamos.
        if(CinesaUtils.isNetworkEnabled() && timeActual - ConfigurationManager.Instance().getUser().getUltimaCarga() > 18000000) { // 5 horas
        	// The load time is saved before jumping to the splash, so the next creation within
        	// five hours fails the check; 18000000 ms is 5 × 3600 × 1000.
        	ConfigurationManager.Instance().getUser().setUltimaCarga(timeActual);
    	    ConfigurationManager.Instance().saveUser();
            // Lanzamos de nuevo el splash para que compruebe
            // esta vez por películas nuevas
            _goto(this, SplashActivity.class);
        }
        

		// Usado para rate el usuario
		AppRater.check_rating(this);

		// It is given the billboard_main layout, and every findViewById call below looks up views
		// in that layout, so this call has to run first.
		super.setContext(this, R.layout.billboard_main, R.layout.menu, true, true);

		MovieDetailTask.Instance().setMovieDetailTaskListener(this);

		// Any exception while building tabs is logged, including one from a missing extras bundle
		// in go, and creation carries on with the banner and video setup.
		try {
			go();
		} catch (Exception e) {
			LoggerManager.Instance().error(
					"Error ocurrido durante la pre-seleccion de tab: "
							+ e.toString());
		}


		createBottomBanner();

		// Instream support
		videoView = (ExtVideoView) findViewById(R.id.videoView);

		// The video ad frame starts hidden and only becomes visible on the Wi-Fi branch of the
		// daily ad check.
		adFrameLayout = (FrameLayout) findViewById(R.id.videoFrame);
		adFrameLayoutParams = adFrameLayout.getLayoutParams();
		adFrameLayout.setVisibility(View.GONE);

		textCountdown = (TextView) findViewById(R.id.MainGridLayoutTrailerText);
		// The state listener and the SDK both need videoView, so they come after it is looked up;
		// initSDK must also run before playPauseClick, which calls into instreamSDK.
		setListener();

		initSDK();
		// playerState is still "stop" here, so this call stops the player and asks the SDK to run
		// its preroll before content.
		playPauseClick(videoView);

		/*
		 * Publicidad una vez al día: con wifi se muestra el video, si no el prestitial.
		 */
		if (timeActual
				- ConfigurationManager.Instance().getUser().getLastInterstitial() > DateUtils.DAY_IN_MILLIS) {
			
			// Usado para rate el usuario
			AppRater.app_launched(this);
			
			// With zone 0 nothing is shown and lastInterstitial is not updated, so the check
			// repeats on the next creation.
			if(ConfigurationManager.Instance().getUser().getZone() != 0){
				
				// The timestamp is saved before the ad is shown, so a skipped ad still counts as
				// today's one.
				ConfigurationManager.Instance().getUser().setLastInterstitial(timeActual);
				ConfigurationManager.Instance().saveUser();

				// On Wi-Fi the preroll requested above is shown in the frame; on any other
				// connection the frame stays hidden and the interstitial activity opens instead.
				if (CinesaUtils.isNetworkEnabledByType() == Features.WIFI_ENABLED) {

					// Visible at startup
					adFrameLayout.setVisibility(View.VISIBLE);
					showThirdLine(false);

					// Hides the buffering text 2500 ms later; the null check covers a layout
					// without that view.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							// Este código se ejecuta 2,5 segundos después.
							TextView bufferingTxt = (TextView) findViewById(R.id.MainGridLayoutBufferingText);
							if (bufferingTxt != null) {
								bufferingTxt.setVisibility(View.GONE);
							}
						}
					}, 2500);

				} else {

					prepararPrestitial();

				}

			}

		}
	}
	
	/**
	 * The banner goes into R.id.adspace; onResume, onPause and onDestroy expect adView to be
	 * non-null.
	 */
	private void createBottomBanner() {
		// Creamos el AdView y cargamos una petición.
	    adView = new PublisherAdView(this);
	    adView.setAdUnitId("/5555/adconion.cinesa.es/app_android_home");
	    adView.setAdSizes(AdSize.BANNER);

	    // Añadimos el Ad view al contenedor correspondiente	    
	    LinearLayout layout = (LinearLayout)findViewById(R.id.adspace);
	    layout.addView(adView);

	    // Cargamos el anuncio
	    adView.loadAd(new PublisherAdRequest.Builder().build());
	}

	@Override
	protected void onDestroy() {
		// The banner is destroyed before super.onDestroy, in line with the pause and resume
		// forwarding in onPause and onResume.
		adView.destroy();
		super.onDestroy();
		LoggerManager.Instance().error(
				"Eliminamos el BillboardActivity...");
		System.gc();
	}

	/**
	 * Picks the tab set from the "billboard" extra: no value means "normal", "imaxisens" gives the
	 * two premium tabs, and any other value, "session" included, leaves the bar without tabs. A
	 * missing extras bundle throws here, and onCreate catches and logs it.
	 */
	private void go() {
		Bundle migas = this.getIntent().getExtras();
		String billboard = migas.getString(mBillboard);

		if (billboard == null)
			billboard = "normal";

		if (billboard != null) {
			if (billboard.equals("normal"))
				createBillboardTabs();

			if (billboard.equals("imaxisens"))
				createImaxIsensTabs();

			if (billboard.equals("session")) {
			}
		}

	}

	/**
	 * Builds two tabs whose captions line up by index with the fragments passed to createTabs;
	 * each fragment lists movies for one Criteria constant, with 0 as the first argument.
	 */
	private void createImaxIsensTabs() {
		// Creates the captions list
		List<String> captions = new ArrayList<String>(2);

		captions.add(getString(R.string.billboard_estrenos));
		captions.add(getString(R.string.billboard_proximos));

		// Creates the appropriate fragments
		CinesaUtils.createTabs(
				this.getBar(),
				captions,
				new BillboardFragment(new MovieListFragment(new Criteria(0,
						Criteria.IMAXISENS_CURRENT_BILLBOARD))),
				new BillboardFragment(new MovieListFragment(new Criteria(0,
						Criteria.IMAXISENS_COMING_BILLBOARD))));

		setActionBarTitle("Salas Premium");

		mBillboardType = "imaxisens";
		
	}

	private void createBillboardTabs() {
		// Creates the captions list
		List<String> captions = new ArrayList<String>(4);

		captions.add(getString(R.string.billboard_estrenos));
		captions.add(getString(R.string.billboard_cartelera));
		captions.add(getString(R.string.billboard_proximos));
		captions.add(getString(R.string.billboard_eventos));

		// Creates the appropriate fragments
		CinesaUtils.createTabs(
				this.getBar(),
				captions,
				new BillboardFragment(new MovieListFragment(new Criteria(0,
						Criteria.RELEASE_BILLBOARD))),
				new BillboardFragment(new MovieListFragment(new Criteria(0,
						Criteria.CURRENT_BILLBOARD))),
				new BillboardFragment(new MovieListFragment(new Criteria(0,
						Criteria.COMING_BILLBOARD))),
				new BillboardFragment(new MovieListFragment(new Criteria(0,
						Criteria.EVENTS_BILLBOARD))));
		
		// The last tab is restored only when a progress dialog was open, and a saved tab of 0
		// skips selectTab. For example, a user who left from tab 2 comes back to tab 2.
		if(BaseApplication.PROGRESS_DIALOG != null) {
			BaseApplication.PROGRESS_DIALOG.dismiss();
			
			if(BaseActivity.getLastTab() != 0) getBar().selectTab(getBar().getTabAt(BaseActivity.getLastTab()));
		}

		setActionBarTitle("Películas");

		mBillboardType = "normal";
		
	}

	/**
	 * Puts the movie, the billboard type, the selected tab index and the list position in the
	 * shared parameters bundle, then opens MovieActivity and finishes this one. If reading the
	 * selected tab throws, tab and position fall back to 0 and the event is tracked with value 0.
	 */
	public void onMovieClicked(Movie movie) {
		BaseActivity.parameters.putParcelable("movie", movie);
		BaseActivity.parameters.putString(mBillboard, mBillboardType);
		try {
			
			// Saved through setLastTab first, which is the value createBillboardTabs reads to
			// reselect the tab the next time the listing is built.
			setLastTab(BaseActivity.getBar().getSelectedTab().getPosition());
			
			BaseActivity.parameters.putInt(mTab, this.getLastTab());
			BaseActivity.parameters.putInt(mPos, this.getLastPos());
			
			// [trackEvent: Category, Action, Label, Value]
			BaseApplication.getGoogleTracker().trackEvent("Listado-peliculas",
					"Lp_seleccionar_pelicula", movie.getTitle(), BaseActivity.getBar()
							.getSelectedTab().getPosition());
			
		} catch (Exception e) {
			BaseActivity.parameters.putInt(mTab, 0);
			BaseActivity.parameters.putInt(mPos, 0);

			BaseApplication.getGoogleTracker().trackEvent("Listado-peliculas",
					"Lp_seleccionar_pelicula", movie.getTitle(), 0);
		}
	
		_goto(this, MovieActivity.class);
		finish();
	}

	public void onMovieClicked(Movie movie, Criteria criteria) {
	}

	public void onMovieClicked(Movie movie, int page) {
	}

	/**
	 * Back opens the sliding menu instead of leaving the activity, since super is not called.
	 */
	@Override
	public void onBackPressed() {
		this.getSlidingMenu().showMenu();
	}
	
	/**
	 * Any action-bar item opens the sliding menu before the normal handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		this.getSlidingMenu().showMenu();

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The banner is resumed after the activity and paused before it.
		adView.resume();
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();

	}
	
	@Override
	public void onRestart() {
	    super.onRestart();
	    
	    // Same reload rule as onCreate but with a 30-minute threshold (1800000 ms = 30 × 60 ×
	    // 1000), checked each time the activity comes back from being stopped.
	    long timeActual = Calendar.getInstance().getTimeInMillis();
        if(CinesaUtils.isNetworkEnabled() && timeActual - ConfigurationManager.Instance().getUser().getUltimaCarga() > 1800000) {
        	ConfigurationManager.Instance().getUser().setUltimaCarga(timeActual);
    	    ConfigurationManager.Instance().saveUser();
            // Lanzamos de nuevo el splash para que compruebe
            // esta vez por películas nuevas
            _goto(this, SplashActivity.class);
        }

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Sizes are recomputed on focus change and on configuration change, since the display
		// dimensions are only read in updateDisplay.
		updateDisplay();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateDisplay();
	}

	/**
	 * Landscape uses the full display; portrait uses the full width with a height of width × width
	 * ÷ height. On a 480×800 portrait screen that is 480 × 480 ÷ 800 = 288, so the preview is
	 * 480×288. A square display counts as portrait, and the SDK is told to resize afterwards if it
	 * exists.
	 */
	@SuppressWarnings("deprecation")
	private void updateDisplay() {
		// TODO Esto se obtiene con getSize(Point) en los SDKs superiores
		Display display = getWindowManager().getDefaultDisplay();
		displayWidth = display.getWidth();
		displayHeight = display.getHeight();
		previewWidth = displayWidth;
		previewHeight = (int) (displayWidth / ((double) displayHeight / (double) displayWidth));
		// Configuramos el video según la orientación
		if (display.getHeight() >= display.getWidth()) { // Portrait
			orientation = Configuration.ORIENTATION_PORTRAIT;
			videoView.setDimensions(previewWidth, previewHeight);
			videoView.getHolder().setFixedSize(previewWidth, previewHeight);
		} else { // Landscape
			orientation = Configuration.ORIENTATION_LANDSCAPE;
			videoView.setDimensions(displayWidth, displayHeight);
			videoView.getHolder().setFixedSize(displayWidth, displayHeight);
		}
		if (instreamSDK != null)
			instreamSDK.resize();
	}

	/**
	 * Only onFinish changes state: it resets playerState to "stop" and sets the cinema drawable as
	 * the video background, so the next playPauseClick goes back to the SDK.
	 */
	private void setListener() {
		videoView.setStateListener(new ExtVideoView.StateListener() {
			@Override
			public void onPause() {
				Log.d("Cinesa", "OnPause listener");

			}

			@Override
			public void onPlay() {
				Log.d("Cinesa", "Onplay listener");

			}

			@Override
			public void onFinish() {
				Log.d("Cinesa", "Onfinish listener");
				playerState = "stop";
				videoView
						.setBackgroundDrawable(videoView.getResources()
								.getDrawable(R.drawable.cines));
			}
		});
	}

	/**
	 * false restores the saved frame params; true shrinks the ad frame to 1 px high, which happens
	 * once the preroll lets content start or the ad is skipped.
	 */
	public void showThirdLine(boolean visible) {

		if (!visible) {
			// Visible at startup
			adFrameLayout.setLayoutParams(adFrameLayoutParams);

		} else {
			// To modify the height of the layout:
			ViewGroup.LayoutParams lp = adFrameLayout.getLayoutParams();
			lp.height = 1; // Tamaño empleado
			adFrameLayout.setLayoutParams(lp);
		}

	}

	/**
	 * Cycles the player: "stop" hands over to the SDK's onBeforeContent, "pause" resumes and
	 * "play" pauses; any other value does nothing.
	 */
	public void playPauseClick(View v) {

		if (playerState.equals("stop")) { // If the player is stopped, we'll
											// load the content

			videoView.stopPlayback();
			// When its loaded, we'll start playing,
			instreamSDK.onBeforeContent();
		} else if (playerState.equals("pause")) { // When paused, we'll play

			playerState = "play";
			videoView.start();
		} else if (playerState.equals("play")) { // When playing, we'll pause

			playerState = "pause";
			videoView.pause();
		}
	}

	private void startPlayback() {

	}

	private void initSDK() {
		// Initialize SDK
		videoHolder = (RelativeLayout) findViewById(R.id.videoHolder);
		instreamSDK = new SCInstreamSDK(videoHolder, this);
		instreamSDK.setResponseListener(new SCInstreamSDK.ResponseListener() {

			@Override
			public void proceedStart() {
				startPlayback();

				// Once the SDK lets content start, the ad frame is collapsed.
				showThirdLine(true);
			}

			@Override
			public void proceedEnd() {

				Log.d("Cinesa", "Paramos banner");
			}

			@Override
			public void showControls() {

			}

			@Override
			public void hideControls() {

			}

			@Override
			public void pauseContent(boolean contentState) {
				// If true, we'll pause...
				if (true == contentState) {

					videoView.pause();
				} else {

					videoView.start();
				}
			}

			@Override
			public void midrollIsActive(boolean active) {
				// While a midroll is active the video is shrunk to 1×1; afterwards it goes back to
				// the size updateDisplay chose for the current orientation.
				if (active) {
					videoView.setDimensions(1, 1);
					videoView.getHolder().setFixedSize(1, 1);
				} else {
					// TODO Esto esta pre-definido cuando no hay preroll
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						// In landscape the full display, as in updateDisplay.
						videoView.setDimensions(displayWidth, displayHeight);
						videoView.getHolder().setFixedSize(displayWidth,
								displayHeight);
					} else {
						videoView.setDimensions(previewWidth, previewHeight);
						videoView.getHolder().setFixedSize(previewWidth,
								previewHeight);
					}

				}
			}

			@Override
			public int[] updateDimensions() {
				// TODO Esto esta pre-definido cuando no hay preroll
				int[] dims;
				// Gives the SDK the same pair updateDisplay chose: the full display in landscape
				// and the preview size otherwise.
				if (orientation == Configuration.ORIENTATION_LANDSCAPE)
					dims = new int[] { displayWidth, displayHeight };
				else
					dims = new int[] { previewWidth, previewHeight };
				return dims;
			}

			@Override
			public void updateProgress(int duration, int position, int buffer) {
				// Position is in milliseconds; the close button is shown on every update, and msAd
				// keeps the latest position for closeAdClick.
				showCloseAdButton(position);

				msAd = position;
				
				if (instreamSDK.adIsPlaying()) {

					// Counts down to 5000 ms: at position 3200 it reads 5000 − 3200 = 1800 → "01"
					// seconds, and once fewer than 1000 ms remain the text is "00" and the label
					// is hidden.
					String duracion = "Podr\u00e1s saltar el anuncio en "
							+ millisToSS(5000 - position) + " segundos";

					textCountdown
							.setText(duracion);

					if (millisToSS(5000 - position).equals("00")) {
						textCountdown.setVisibility(View.GONE);
					}

				}
			}
		});

		// A time-seeded random number is appended as the rnd parameter, so each launch requests
		// the preroll with a different URL.
		Random r = new Random();
		r.setSeed(Calendar.getInstance().getTimeInMillis());

		instreamSDK.config().addPreroll(
				urlAdConion + String.valueOf(r.nextInt()));

	}

	/**
	 * Whole seconds, truncated, modulo 60 and padded to two digits: 1800 → "01", 999 → "00". The
	 * format string built first is "%02d".
	 */
	private String millisToSS(int miliSec) {

		String formatter = String.format("%%0%dd", 2);
		Long seconds = (long) ((miliSec / 1000));
		return String.format(formatter, seconds % 60);
	}

	/**
	 * Acts only after more than 5000 ms of ad have played; it then skips all ads, ignores SDK
	 * errors, hides the button and collapses the frame.
	 */
	public void closeAdClick(View v) {

		if (msAd > 5000) {
			try {
				if (instreamSDK != null) {
					instreamSDK.skipAllAds();
				}
			} catch (Exception e) {
			}

			this.hideCloseAdButton();

			showThirdLine(true);
		}
	}

	public void showCloseAdButton(int time) {
		// Makes the close button visible and brings it in front of its sibling views.
		ImageView closeAd = (ImageView) findViewById(R.id.closeAd);

		closeAd.setVisibility(View.VISIBLE);

		closeAd.bringToFront();

	}

	public void hideCloseAdButton() {

		ImageView closeAd = (ImageView) findViewById(R.id.closeAd);
		closeAd.setVisibility(View.INVISIBLE);

	}

	

	// Prestitial
	private void prepararPrestitial() {
		// Reached only on non-Wi-Fi connections; opens the interstitial activity with request code
		// 0.
		Intent intent = new Intent(BillboardActivity.this,
				InterstitialActivity.class);
		startActivityForResult(intent, 0);
	}
	
}
