package com.renvovik.cinesa.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.model.scheduler.Scheduler;
import com.renvovik.cinesa.tasks.impl.movie.RateMovieTask;
import com.renvovik.cinesa.tasks.impl.movie.RateMovieTaskListener;
import com.renvovik.cinesa.tasks.impl.scheduler.SchedulerAsyncTask;
import com.renvovik.cinesa.tasks.impl.scheduler.SchedulerAsyncTaskListener;
import com.renvovik.cinesa.utils.CinesaUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Allows you to manage various aspects of Movie Session
 */
public class SessionMovieActivity extends BaseActivity implements SchedulerAsyncTaskListener {

	/**
	 * It identifies the class from which the activity has been requested
	 */
	private static String mPreviousClassName = "";
	
	/**
	 * Indicates whether in this context selected cinema
	 */
	private static boolean isCinemaSelected = false;
	
	/**
	 * Application context for the displayed under the AlertDialog
	 */
	private static Activity mActivity;
	
	/**
	 * Represents a non-modal dialog box that operates independently of the current activity
	 */
	private static AlertDialog mRateDialog,
								mPopupDialog;
	
	/**
	 * Represents the filters to use when displaying movies on this Movie Session Activity
	 */
	private static Criteria mCriteria;
	
	/**
	 * Represents the movie currently selected
	 */
	private static Movie mMovie;
	
	/**
	 * Represents a poster that appears next to the movie title
	 */
	private static ImageView poster_minimized,
							 poster_enlarged,
							 cartelera;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * To customize the ActionBar and see for further layouts
		 */
		super.setContext(this, R.layout.movie_activity, R.layout.menu, true, true);
		setActionBarTitle("Película");
		// The static mActivity must point at this instance before addMovieDetail runs, because
		// that method and the click handlers look up every view through it.
		mActivity = this;
		
		/*
		 * To customize the ActionBar
		 */
		getBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		/*
		 * Gets the movie that the user has previously selected
		 */
		mMovie = getIntent().getExtras().getParcelable("movie");
		mCriteria = getIntent().getExtras().getParcelable("criteria");
		// The caller's class name decides where back navigation returns. Because the field is
		// static, any other value leaves isCinemaSelected as the previous instance of this screen
		// set it.
		mPreviousClassName = getIntent().getExtras().getString("previousClassName");
		if(mPreviousClassName.equals("com.renvovik.cinesa.ui.BillboardActivity")) {
			isCinemaSelected = false;
		}
		if(mPreviousClassName.equals("com.renvovik.cinesa.ui.CinemaBillboardActivity")) {
			isCinemaSelected = true;
		}
		
		/*
		 * Listen for the events of the asynchronous schedule task
		 */
		SchedulerAsyncTask.Instance().setSchedulerAsyncTaskListener(this);
		
		/*
		 * Entered the data of the movie
		 */
		addMovieDetail(mMovie);
		// attachListeners reads mMovie.isComing() and depends on the action button label that
		// addMovieDetail sets, so it has to run after both.
		this.attachListeners();
		if(CinesaUtils.isNetworkEnabled()) {
            ((FrameLayout) this.findViewById(R.id.lconnection)).setVisibility(View.GONE);
        }
		
		/*
		 * If any we close the loading dialogs
		 */
		if(BaseApplication.PROGRESS_DIALOG != null) {
			// Closes a loading dialog left open by the previous screen, such as the shared
			// "Cargando cines ..." dialog that is stored before CinemasActivity is opened.
			BaseApplication.PROGRESS_DIALOG.dismiss();
		}
		
		/*
        * Log the page view with the Google tracker
        */
        BaseApplication.getGoogleTracker().trackPageView("/android/sec_ficha-pelicula/cont_detalle/det_"+
	            mMovie.getTitle());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		/*
		 * Destroy everything created
		 */
		LoggerManager.Instance().error("Destruimos contexto de MovieActivity");
		// These fields are static and outlive the activity, so clearing them drops the references
		// to this instance's dialogs, views and movie.
		mRateDialog = mPopupDialog = null;
		poster_enlarged = poster_minimized = null;
		mMovie = null;
		System.gc();
	}
	
	/**
	 * Retorna a la pantalla anterior
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		/*
		 * Ensure that the new screen displays the last tab selected
		 */
		parameters.putInt("tab", getLastTab());
		parameters.putInt("pos", getLastPos());
		
		Runtime runtime = Runtime.getRuntime();
		runtime.gc(); 
		// The billboard to return to follows the caller recorded in onCreate: the cinema billboard
		// when a cinema was selected, otherwise the general billboard.
		if(isCinemaSelected) {
			/*
			 * If previously selected cine, will appear
			 */
			_goto(this, CinemaBillboardActivity.class);
			finish();
		}
		else {
			_goto(this, BillboardActivity.class);
			finish();
		}
	}

	/**
	 * Add the resumes film details
	 * @param mMovie The movie to add
	 */
	public void addMovieDetail(Movie mMovie) {
		
		/*
		 * Advance purchase notes only for upcoming movies shown in cinemas
		 */
		try {
			// The advance-purchase notes appear only for upcoming movies that are already assigned
			// to at least one cinema. Otherwise they are set to GONE explicitly.
			if(mMovie.isComing() && mMovie.getCinemas().size() > 0) {
				((TextView) mActivity.findViewById(R.id.txtMovieDetailAnticipedBuy)).setVisibility(View.VISIBLE);
				((TextView) mActivity.findViewById(R.id.txtMovieDetailObservations1)).setVisibility(View.VISIBLE);
				((TextView) mActivity.findViewById(R.id.txtMovieDetailObservations2)).setVisibility(View.VISIBLE);
			}
			else {
				((TextView) mActivity.findViewById(R.id.txtMovieDetailAnticipedBuy)).setVisibility(View.GONE);
				((TextView) mActivity.findViewById(R.id.txtMovieDetailObservations1)).setVisibility(View.GONE);
				((TextView) mActivity.findViewById(R.id.txtMovieDetailObservations2)).setVisibility(View.GONE);
			}
			
			/*
			 * For Warner movies show the observations
			 */
			if(mMovie.getObservaciones().contains("Warner")) {
				((TextView) mActivity.findViewById(R.id.txtMovieDetailObservations1)).setVisibility(View.VISIBLE);
				((TextView) mActivity.findViewById(R.id.txtMovieDetailObservations2)).setVisibility(View.VISIBLE);
				((TextView) mActivity.findViewById(R.id.txtMovieDetailObservations2)).setText(mMovie.getObservaciones());
			}
			
			/*
			 * Movie details
			 */
			((TextView) mActivity.findViewById(R.id.lblMovieDetailTitle)).setText(mMovie.getTitle());
			((TextView) mActivity.findViewById(R.id.lblMovieDetailValorations)).setText("("+mMovie.getNumVotes()+" valoraciones)");
			((TextView) mActivity.findViewById(R.id.txtMovieDetailDirector)).setText(mMovie.getDirectors());
			((TextView) mActivity.findViewById(R.id.txtMovieDetailActors)).setText(mMovie.getActors());
			((TextView) mActivity.findViewById(R.id.txtMovieDetailGenre)).setText(mMovie.getGenre());
			((TextView) mActivity.findViewById(R.id.txtMovieDetailDuration)).setText(mMovie.getDurationAsString());
			
			/*
			 * WebView loads the synopsis
			 */
	        WebView synopsis = (WebView) mActivity.findViewById(R.id.webMovieDetailSinopsis);
	        // The synopsis is rendered as HTML in UTF-8, with no base URL and no history URL.
	        synopsis.loadDataWithBaseURL(null, mMovie.getSynopsis(), "text/html", "UTF-8", null);
	        
	        /*
	         * RatingBar shows the mean of the votes
	         */
	        ((RatingBar) mActivity.findViewById(R.id.ratingMovieDetail)).setRating(mMovie.getMeanVotes());
	        
	        /*
	         * Checks whether the film is already out or will be
	         */
	        if(!CinesaUtils.isPast(mMovie.getRelease())) {
	        	((RatingBar) mActivity.findViewById(R.id.ratingMovieDetail)).setVisibility(View.GONE);
	        	((TextView) mActivity.findViewById(R.id.lblMovieDetailValorations)).setVisibility(View.GONE);
	        	((TextView) mActivity.findViewById(R.id.lblMovieDetailDate)).setText(mMovie.getRelease());
	        }
	        else {
	        	((TextView) mActivity.findViewById(R.id.lblMovieDetailDate)).setVisibility(View.GONE);
	        }
	        
			/*
			 * Load film poster
			 */
	        poster_minimized = ((ImageView) mActivity.findViewById(R.id.imgMovieDetailImage));
			ImageLoader.getInstance().displayImage("http://www.cinesa.es/"+mMovie.getImagespath()+"/cartelera.jpg", poster_minimized);

			// The label left on this button acts as state: the click handler in attachListeners
			// chooses its action by comparing the label text.
			if(mMovie.getCinemas() != null) {
				
				if(mMovie.getCinemas().size() == 0) {
					((Button)mActivity.findViewById(R.id.btnMovieDetailAction)).setText(
							mActivity.getString(R.string.cinesa_movie_detail_accion_avisame));
					
				}
				else {
					((Button)mActivity.findViewById(R.id.btnMovieDetailAction)).setText(
							mActivity.getString(R.string.cinesa_movie_detail_accion_horarios));
				}
			}
			
			((Button)mActivity.findViewById(R.id.btnMovieDetailAction)).setText(
					mActivity.getString(R.string.cinesa_movie_detail_accion_comprar));
			
			
			/*
			 * Load the movie rate
			 */
			((ImageView) mActivity.findViewById(R.id.imgMovieDetailClassification)).setImageResource(
					CinesaUtils.getClasificationResource(mMovie.getRateId(), true));
		}
		catch(Exception ex) {
			// Any exception stops filling the remaining fields, and it is only logged.
			LoggerManager.Instance().error("Error setting data on movie detail object: "+ex.toString());
		}
	}
	
	/**
	 * Creates an intent with the web address of the movie to share therewith
	 * @param v currently selected view
	 */
	public void shareContent(View v) {
		try {
			
			/*
			 * Log the event with the Google tracker
			 */
			BaseApplication.getGoogleTracker().trackEvent("Ficha-pelicula", "Fp_compartir", 
					mMovie.getTitle(), 0);

			/*
			 * To implement the sharing is necessary to generate an intention to 
			 * send. Te proporcinamos la dirección web de la película que desamos
			 * compartir
			 */
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			// The shared text is the site root followed by the movie's relative URL.
			sendIntent.putExtra(Intent.EXTRA_TEXT, "http://www.cinesa.es/"+mMovie.getUrl());
			sendIntent.setType("text/plain");
			
			/*
			 * Mostramos la lista de aplicaciones que soportan el intento
			 * de enviar datos
			 */
			startActivity(Intent.createChooser(sendIntent, "Compartir con..."));
		}
		catch(Exception ex) {
			report("Error compartiendo contenido.");
		}
	
	}
	
	/**
	 * Pass control to the trailer playback
	 * @param v currently selected view
	 */
	public void openTrailer(View v) {
		// When the movie has no trailer, a message is reported instead of opening the player.
		if(mMovie.getTrailer() != null) {
			
			/*
			 * Log the event with the Google tracker
			 */
			BaseApplication.getGoogleTracker().trackEvent("Ficha-pelicula", "Fp_ver-trailer", 
					mMovie.getTitle(), 0);
			
			/*
			 * If the trailer is available to play
			 */
			Intent i = new Intent(this, TrailerActivity.class);
			LoggerManager.Instance().debug("Abriendo trailer: "+mMovie.getTrailer());
			i.putExtra("trailer", mMovie.getTrailer());
			startActivity(i);
		}
		else {
			/*
			 * In case we show an error message
			 */
			report("Trailer no disponible");
		}
	}

	/**
	 * Represents a click on the button to rate the movie to show a dialog
	 */
	private void attachListeners() {
		/*
		 * Rating and poster dialogs
		 */
		mRateDialog = getDialog(R.layout.rate_layout);
		// Both dialogs are built once per onCreate. openPoster later replaces mPopupDialog with a
		// new one on each opening.
		mPopupDialog = getDialog(R.layout.popup_layout);
		((Button)findViewById(R.id.btnMovieDetailRate)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					mRateDialog.show();
				}
				catch(Exception ex) {
					LoggerManager.Instance().error("Rate dialog cannot be opened");
				}
			}
		});
		// Upcoming movies cannot be rated, so the rate button is hidden for them.
		if(mMovie.isComing()) {
			((Button)findViewById(R.id.btnMovieDetailRate)).setVisibility(View.GONE);
		}
		final Button mButton = (Button)findViewById(R.id.btnMovieDetailAction); 
		mButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {

					// Each branch compares the label with a string resource, so the three
					// resources must stay distinct for the branches to remain exclusive.
					if(mButton.getText().equals(
							SessionMovieActivity.this.getString(R.string.cinesa_movie_detail_accion_horarios))) {

						/*
						 * Makes sense loading schedules, if we have previously selected a cinema
						 */
						if(isCinemaSelected) {

							/*
							 * Filter the schedules corresponding only to this movie
							 */
							mCriteria.setIdMovie(mMovie.getIdMovie());
							// The shared criteria are narrowed to this movie, with mode 0, before
							// the request is made. The result arrives through onSchedulerReceived.
							mCriteria.setMovie(mMovie);
							mCriteria.setMode(0);
							
							/*
							 * Dialog loading schedules
							 */
							BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(mActivity, "Cinesa", "Cargando horarios.");

							/*
							 * We initiate the process of retrieving showtimes for 
							 * this movie mCriteria taking in it
							 */
							SchedulerAsyncTask.Instance().getScheduler(mCriteria);
						}
						else {
							/*
							 * Loading dialog with the cine to choose
							 */
							BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(mActivity, 
									"Cinesa", "Cargando cines ...");

							/*
							 * GoTo CinemasActivity
							 */
							parameters.putParcelable("movie", mMovie);
							// The movie reaches CinemasActivity through parameters. The progress
							// dialog stored above is dismissed by the next screen's onCreate.
							_goto(mActivity, CinemasActivity.class);
						}
					}
					if(mButton.getText().equals(
							SessionMovieActivity.this.getString(R.string.cinesa_movie_detail_accion_comprar))) {
						// The purchase address comes from the "url" extra of the intent that
						// opened this screen.
						Intent intent = new Intent(Intent.ACTION_VIEW).setData(
								Uri.parse(getIntent().getExtras().getString("url")));
					
						startActivity(intent);
					}
					
					if(mButton.getText().equals(
							SessionMovieActivity.this.getString(R.string.cinesa_movie_detail_accion_avisame))) {
						
						/*
						 * Log the event with the Google tracker
						 */
						BaseApplication.getGoogleTracker().trackEvent("Ficha-pelicula", "Fp_avisar", 
								mMovie.getTitle(), 0);
						
						/*
						 * Has been selected the option to warn the user, so add
						 * a reminder for the release of the movie
						 */
						CinesaUtils.addReminder(mActivity, CinesaUtils.dateInMilliseconds(mMovie.getRelease()), 
								mMovie.getTitle(), "Cinesa", 
								"Mañana se estrena la película "+mMovie.getTitle());
						
						/*
						 * We notify the user of their configuration
						 */
						report("Aviso configurado");
					}
				}
				catch(Exception ex) {
					// Any exception in the handler sends the user back to the previous billboard.
					onBackPressed();
				}
				
			}
		});
	}
	
	/**
	 * Close the current dialog
	 * @param v currently selected view
	 */
	public void closePoster(View v) {
		
		mPopupDialog.dismiss();
		cartelera = null;
		System.gc();
	}
	
	/**
	 * Displays a selected image
	 * @param v currently selected view
	 */
	public void openPoster(View v) {
		try {
			// A new dialog is created on every opening. The cancel listener dismisses whichever
			// dialog the field holds at that moment.
			mPopupDialog = getDialog(R.layout.popup_image_layout);
		    mPopupDialog.show();
			mPopupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					mPopupDialog.dismiss();
					System.gc();
				}
			});
			
			cartelera = ((ImageView) mPopupDialog.findViewById(R.id.imgPopupImage));
			ImageLoader.getInstance().displayImage("http://www.cinesa.es/"+mMovie.getImagespath()+"/cartelera_full.jpg", cartelera);
		}
		catch(Exception ex) {
			mPopupDialog.dismiss();
			System.gc();
		}
	}
	
	/**
	 * Cancels the dialog to rate
	 * @param v currently selected view
	 */
	public void onCancelClick(View v) {
	        mRateDialog.cancel();
		System.gc();
	}
	
	/**
	 * Sends the rating chosen in the rate dialog
	 * @param v currently selected view
	 */
	public void onRateClick(View v){
		
		/*
		 * Log the event with the Google tracker
		 */
		BaseApplication.getGoogleTracker().trackEvent("Ficha-pelicula", "Fp_valorar", 
				mMovie.getTitle(), 0);
		
		/*
		 * Sends the rating of the movie in the background
		 */
		RateMovieTask task = new RateMovieTask();
		// The rating value is stored on the movie as text before sending, so a rating of 3.5
		// becomes "3.5".
		this.mMovie.setRate(String.valueOf(
				((RatingBar)mRateDialog.findViewById(R.id.ratingRateLayout)).getRating()));
				
		task.setRateMovieTaskListener(new RateMovieTaskListener() {
			@Override
			public void onRateSuccess(int message) {
				report(message, mActivity);
			}
			
			@Override
			public void onRateError(int message) {
				report(message, mActivity);
			}
		});
		task.execute(this.mMovie);
		mRateDialog.cancel();
		// After one submission the dialog is set to null. A later tap on the rate button then
		// throws inside show(), and that exception is caught and logged.
		mRateDialog = null;
		System.gc();
	}

	@Override
	public void onSchedulerReceived(Scheduler scheduler, Criteria criteria) {
		// The scheduler and criteria reach SchedulerActivity through the shared parameters bundle.
		parameters.putParcelable("scheduler", scheduler);
		parameters.putParcelable("criteria", criteria);
		_goto(this, SchedulerActivity.class);
		finish();
	}

	@Override
	public void onSchedulerError(String error) {
		LoggerManager.Instance().error("Error recuperando horarios: "+error);
		if(BaseApplication.PROGRESS_DIALOG != null) {
			BaseApplication.PROGRESS_DIALOG.dismiss();
		}
	}
	
	/**
	 * Defines the final and unique option is defined in the menu actionbar
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The ActionBar item behaves like the back key.
		onBackPressed();
		System.gc();
		finish();
		return true;
	}

}
