package com.renvovik.cinesa.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.configuration.impl.ConfigurationManager;
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;
import com.renvovik.cinesa.model.cinemas.Cinema;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.model.scheduler.Scheduler;
import com.renvovik.cinesa.model.scheduler.helper.SchedulerHelper;
import com.renvovik.cinesa.model.scheduler.helper.SchedulerObject;
import com.renvovik.cinesa.model.scheduler.helper.SchedulerRoom;
import com.renvovik.cinesa.model.scheduler.helper.SchedulerRoomEntry;
import com.renvovik.cinesa.tasks.impl.scheduler.SchedulerAsyncTask;
import com.renvovik.cinesa.tasks.impl.scheduler.SchedulerAsyncTaskListener;
import com.renvovik.cinesa.utils.CinesaUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SchedulerActivity extends BaseActivity implements SchedulerAsyncTaskListener {

	/** Main interface */
	private Activity activity;
	/** Scheduled data */
	private Scheduler mScheduler;
	/** Search criteria */
	private Criteria mCriteria;
	/** Dialogs */
	private AlertDialog mDialog;
	/** Position of last date clicked */
	private int lastDatePosition = 0;
	/** Today, tomorrow */
	private String today = "";
	private String tomorrow = "";

	/**
	 * OnCreate
	 * 
	 * @param savedInstanceState
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContext(this, R.layout.scheduler_activity, R.layout.menu, true, true);
		this.setActionBarTitle("Horarios");
		this.activity = this;

		parseSpecialDates();

		/* Action bar: standard navigation mode */
		getBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		/* Extras */
		this.mScheduler = getIntent().getExtras().getParcelable("scheduler");
		this.mCriteria = getIntent().getExtras().getParcelable("criteria");

		/* Set the scheduler listener */
		SchedulerAsyncTask.Instance().setSchedulerAsyncTaskListener(this);

		/* Add listeners for cinemas and dates information */
		this.attachCinemaListener();
		// attachDateListener also fills the movie, cinema and date labels, so it must follow
		// reading the criteria.
		this.attachDateListener();

		/* Refresh data */
		addData();

		/* Connection information */
		if (CinesaUtils.isNetworkEnabled()) {
			((FrameLayout) findViewById(R.id.lconnection)).setVisibility(View.GONE);
		}

		/**
		 * Dismiss Progress Dialog
		 */
		if (BaseApplication.PROGRESS_DIALOG != null) {
			// Dismisses a progress dialog left open by the screen that launched this one; addData
			// has already done the same.
			BaseApplication.PROGRESS_DIALOG.dismiss();
		}
	}

	/**
	 * Parse special dates 
	 */
	private void parseSpecialDates() {
		/* Dates parser */
		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		/* Time */
		Calendar calendar = Calendar.getInstance();
		long date1Millis = calendar.getTimeInMillis();
		calendar.add(Calendar.DATE, 1);
		long date2Millis = calendar.getTimeInMillis();

		/* Get dates */
		this.today = formatter.format(date1Millis);
		this.tomorrow = formatter.format(date2Millis);
	}

	/**
	 * Listener for dates dialog
	 * 
	 * @return the listener
	 */
	private DialogInterface.OnClickListener createDatesListener() {
		return new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				/** Tracker */
				BaseApplication.getGoogleTracker().trackEvent("Horarios", "Fp_cambiar-dia",mCriteria.getDate(),0);
				
				// The index picked in the dialog maps straight into the same dates array that
				// filled it, so both calls must use the same cinema id.
				mCriteria.setDate(mCriteria.getMovie().getDatesByCinema(mCriteria.getIdCinema())[which]);
				lastDatePosition = which;
				/* Show progress dialog until scheduler is received */
				BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(activity, "Cinesa","Cargando horarios ...");
				SchedulerAsyncTask.Instance().getScheduler(mCriteria);
				mDialog.dismiss();
			}
		};
	}
	
	/**
	 * Add dates listener Listener
	 */
	private void attachDateListener() {
		((LinearLayout) findViewById(R.id.layoutSchedulerActivityDateInformation)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				/* Dates can only be chosen when a single cinema is selected */
				if ( mCriteria.getIdCinema() != 0 ) {
					
					// The last picked date index is passed as the checked item; a cinema change
					// sets it to the index of the shown date's label in that cinema's dates.
					mDialog = getListDialog(getString(R.string.scheduler_layout_seleccionaunafecha),lastDatePosition,mCriteria.getMovie().getDatesByCinema(mCriteria.getIdCinema()), createDatesListener());
					mDialog.show();
				
				}
				
			}
		});
		
		/* Add Scheduler Detail Data */
		if (mCriteria.getIdCinema() == 0)
			addSchedulerDetail(mCriteria.getDate(), mCriteria.getMovie(), "Todos los cines");
		else
			addSchedulerDetail(mCriteria.getDate(), mCriteria.getMovie(), CinesaUtils.getCinema(mCriteria.getIdCinema()));		
	}

	/**
	 * Add scheduler information to view: movie, cinema, date
	 * 
	 * @param movie movie
	 * @param cinema cinema name
	 * @param firstDate first date of scheduler
	 */
	public void addSchedulerDetail(String firstDate, Movie movie, String cinema)
	{
		/* Dates parser */
		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		/* Time */
		Calendar calendar = Calendar.getInstance();
		long date1Millis = calendar.getTimeInMillis();
		// One calendar day later, also on a daylight-saving change day.
		calendar.add(Calendar.DATE, 1);
		long date2Millis = calendar.getTimeInMillis();

		/* Get dates */
		this.today = formatter.format(date1Millis);
		this.tomorrow = formatter.format(date2Millis);

		// Any failure while filling the labels, such as a null movie or date, is logged and the
		// rest of the detail is left unset.
		try {
			/* Set movie title */
			((TextView) findViewById(R.id.txtSchedulerActivityMovieTitle)).setText(movie.getTitle());
			/* Set cinema */
			((TextView) findViewById(R.id.txtSchedulerActivityCinemaTitle)).setText(cinema);
			/* If date is today or tomorrow */
			if ( !firstDate.equals(today) && mCriteria.getIdCinema() != 0 ) {
				if (firstDate.equals(tomorrow))
					((TextView) findViewById(R.id.txtSchedulerActivityDateTitle)).setText("Ma\u00f1ana");
				else
					((TextView) findViewById(R.id.txtSchedulerActivityDateTitle)).setText(firstDate);
			}
			else
				((TextView) findViewById(R.id.txtSchedulerActivityDateTitle)).setText("Hoy");
		}
		catch (Exception e) {
			LoggerManager.Instance().error("Error setting data on scheduler detail object: "+e.toString());
		}
	}

	/**
	 * Add cinemas listener
	 */
	private void attachCinemaListener() {
		final List<Cinema> cinemaList = new ArrayList<Cinema>();
		/* "All cinemas" option */
		Cinema allCinemas = new Cinema();
		allCinemas.setCode(0);
		allCinemas.setName("Todos los cines");
		// The synthetic entry with code 0 sits at index 0, so the list indices line up with the
		// dialog items built below.
		cinemaList.add(allCinemas);
		/* add all cinemas ids */
		for (Cinema c : WebserviceManager.Instance().getCinemas(mCriteria.getMovie().getCinemas()).getCinemas())
			cinemaList.add(c);

		/* Set listener */
		final DialogInterface.OnClickListener mCinemasListener = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				/** Send tracker */
				BaseApplication.getGoogleTracker().trackEvent("Horarios", "Fp_cambiar-cine",ConfigurationManager.Instance().getUser().getZone()+"|"+CinesaUtils.getCinema(mCriteria.getIdCinema()),0);
				
				// Dialog item index equals list index, because the names array is built from this
				// same list in order.
				mCriteria.setIdCinema(cinemaList.get(which).getCode());
				lastDatePosition = Arrays.asList(mCriteria.getMovie().getDatesByCinema(mCriteria.getIdCinema())).indexOf(((TextView) findViewById(R.id.txtSchedulerActivityDateTitle)).getText().toString());
				/* Show progress dialog until scheduler is received */
				BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(activity, "Cinesa","Cargando horarios ...");
				// The request's result returns through onSchedulerReceived, which rebuilds the
				// screen; the progress dialog is dismissed at the end of addData.
				SchedulerAsyncTask.Instance().getScheduler(mCriteria);
				// mDialog is the dialog created in the cinema click listener, so it is set before
				// this callback can run.
				mDialog.dismiss();
			}
		};

		// The click listener reads this list and not any later rebuild; each call to this method
		// attaches a new listener with its own list.
		final List<Cinema> _cinemas = cinemaList;

		( (LinearLayout) findViewById(R.id.layoutSchedulerActivityCinemaInformation) )
		.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				/* Get items to show */
				int selected = -1;
				String[] cinemas = new String[_cinemas.size()];
				for (int i=0; i < _cinemas.size(); i++) {
					cinemas[i] = _cinemas.get(i).getName();
					if ( _cinemas.get(i).getCode() == mCriteria.getIdCinema() )
						selected = i;
				}
				
				if ( selected == -1 )
					selected = 0;

				/* Create a persistent alert dialog */
				mDialog = getListDialog(getString(R.string.scheduler_layout_seleccionauncine),selected, cinemas, mCinemasListener);

				/* Show dialog */
				mDialog.show();
			}
		});
	}

	/**
	 * Create a listener for an url with the hour and movie title information
	 * 
	 * @param url 
	 * @return the listener
	 */
	private View.OnClickListener createListener(final String url) {
		/* Create hour/movie listeners */
		return new View.OnClickListener() {
			public void onClick(View v) {
				// The date part of this tracked path is the label text currently on screen, such
				// as "Hoy" or "Mañana", not the raw criteria date.
				BaseApplication.getGoogleTracker().trackPageView("/android/sec_proceso-compra/cont_seleccion-hora/det_" + mCriteria.getMovie().getTitle() + "/cine_" + CinesaUtils.getCinema(mCriteria.getIdCinema()) + "/dia_"+ ((TextView) activity.findViewById(R.id.txtSchedulerActivityDateTitle)).getText() + "/hora_" + mCriteria.getMovie().getHour());
				
				/* show web page */
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
				activity.startActivity(intent);
			}
		};
	}

	/**
	 * Convert scheduled data to the view objects
	 */
	private void addData() {
		/* Get layout view for entries data */
		LinearLayout data = ((LinearLayout) findViewById(R.id.layoutSchedulerActivityData));
		// Clearing first keeps a reload from stacking new blocks under the ones from the previous
		// criteria.
		data.removeAllViews();
		/* Scheduled data helper */
		SchedulerHelper sh = new SchedulerHelper(mScheduler);

		/* Process scheduler information */
		for (SchedulerObject so : sh.getmObjects() ) {
			/* Get rooms */
			for (SchedulerRoom sr : so.getmRooms()) {
				/* Get types */
				for (String tipoSala : sr.getTypesInRoom()) {
					/* Inflate entry data */
					LinearLayout block = (LinearLayout) getLayoutInflater().inflate(R.layout.scheduler_entry_fragment, null);
					// Slot counter restarts at 1 for each room type, because every type gets its
					// own freshly inflated block.
					int i = 1;

					/* Get sessions */
					for (SchedulerRoomEntry sre : sr.getSessionsByType(tipoSala)) {
						// Only the first eight sessions of a room type get a slot; any ninth or
						// later session falls to the default branch and is not shown.
						switch (i) {
						case 1:
							((TextView) block.findViewById(R.id.entry1)).setText(sre.getHour());
							((FrameLayout) block.findViewById(R.id.entry1l)).setVisibility(View.VISIBLE);
							((FrameLayout) block.findViewById(R.id.entry1l)).setClickable(true);
							((FrameLayout) block.findViewById(R.id.entry1l)).setOnClickListener(createListener(sre.getUrl()));
							break;
						case 2:
							((TextView) block.findViewById(R.id.entry2)).setText(sre.getHour());
							((FrameLayout) block.findViewById(R.id.entry2l)).setVisibility(View.VISIBLE);
							((FrameLayout) block.findViewById(R.id.entry2l)).setClickable(true);
							((FrameLayout) block.findViewById(R.id.entry2l)).setOnClickListener(createListener(sre.getUrl()));
							break;
						case 3:
							((TextView) block.findViewById(R.id.entry3)).setText(sre.getHour());
							((FrameLayout) block.findViewById(R.id.entry3l)).setVisibility(View.VISIBLE);
							((FrameLayout) block.findViewById(R.id.entry3l)).setClickable(true);
							((FrameLayout) block.findViewById(R.id.entry3l)).setOnClickListener(createListener(sre.getUrl()));
							break;
						case 4:
							((TextView) block.findViewById(R.id.entry4)).setText(sre.getHour());
							((FrameLayout) block.findViewById(R.id.entry4l)).setVisibility(View.VISIBLE);
							((FrameLayout) block.findViewById(R.id.entry4l)).setClickable(true);
							((FrameLayout) block.findViewById(R.id.entry4l)).setOnClickListener(createListener(sre.getUrl()));
							break;
						// The fifth session is the first to need the supplementary row, so that
						// row becomes visible here and stays hidden for blocks with four sessions
						// or fewer.
						case 5:
							((LinearLayout) block.findViewById(R.id.schedulerBlockSupplementary)).setVisibility(View.VISIBLE);
							((TextView) block.findViewById(R.id.entry5)).setText(sre.getHour());
							((FrameLayout) block.findViewById(R.id.entry5l)).setVisibility(View.VISIBLE);
							((FrameLayout) block.findViewById(R.id.entry5l)).setClickable(true);
							((FrameLayout) block.findViewById(R.id.entry5l)).setOnClickListener(createListener(sre.getUrl()));
							break;
						case 6:
							((TextView) block.findViewById(R.id.entry6)).setText(sre.getHour());
							((FrameLayout) block.findViewById(R.id.entry6l)).setVisibility(View.VISIBLE);
							((FrameLayout) block.findViewById(R.id.entry6l)).setClickable(true);
							((FrameLayout) block.findViewById(R.id.entry6l)).setOnClickListener(createListener(sre.getUrl()));
							break;
						case 7:
							((TextView) block.findViewById(R.id.entry7)).setText(sre.getHour());
							((FrameLayout) block.findViewById(R.id.entry7l)).setVisibility(View.VISIBLE);
							((FrameLayout) block.findViewById(R.id.entry7l)).setClickable(true);
							((FrameLayout) block.findViewById(R.id.entry7l)).setOnClickListener(createListener(sre.getUrl()));
							break;
						case 8:
							((TextView) block.findViewById(R.id.entry8)).setText(sre.getHour());
							((FrameLayout) block.findViewById(R.id.entry8l)).setVisibility(View.VISIBLE);
							((FrameLayout) block.findViewById(R.id.entry8l)).setClickable(true);
							((FrameLayout) block.findViewById(R.id.entry8l)).setOnClickListener(createListener(sre.getUrl()));
							break;
						default:
							break;
						}
						/* Increment sessions counter */
						i++;
					}

					/* set room title */
					((TextView) block.findViewById(R.id.txtSchedulerEntryFragmentRoomTitle)).setText(tipoSala+" - Sala "+ sr.getName());

					/* Add block to layout */
					data.addView(block);
				} // for
			} // for rooms
			
			/** Tracker */
			BaseApplication.getGoogleTracker().trackPageView("/android/sec_ficha-pelicula/cont_horario/det_" + mCriteria.getMovie().getTitle() + "/cine_" + so.getCinema());
		}
		
		/**
		 * Dismiss Progress Dialog
		 */
		if (BaseApplication.PROGRESS_DIALOG != null) {
			BaseApplication.PROGRESS_DIALOG.dismiss();
		}
	}

	/** Update data */
	private void update() {
		// The result may arrive off the UI thread, so all view rebuilding is posted to it.
		runOnUiThread(new Runnable() {
			public void run() {
				/* Refresh cinemas and dates */
				attachCinemaListener();
				attachDateListener();
				/* Add data */
				addData();
				/* Hide connection loading layout */
				((FrameLayout) findViewById(R.id.lconnection)).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * On scheduler received
	 * 
	 */
	public void onSchedulerReceived(Scheduler scheduler, Criteria criteria) {
		/* Get the request criteria and scheduler data */
		mCriteria = criteria;
		// Both fields are replaced before update runs, since the views read them.
		mScheduler = scheduler;
		/* Update data */
		this.update();
	}

	/**
	 * On scheduler error
	 */
	public void onSchedulerError(String error) {
		/* Error getting scheduled data */
		LoggerManager.Instance().error("Error receiving schedule");
		/* Hide progress dialog */
		BaseApplication.PROGRESS_DIALOG.dismiss();
		/* Show connection loading layout */
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((FrameLayout) findViewById(R.id.lconnection)).setVisibility(View.VISIBLE);
			}});
	}

	/**
	 * Selected option from action bar
	 * 
	 * @return if action is correct
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar item is handled as back for any item that is selected.
		this.onBackPressed();
		System.gc();
		finish();
		return true;
	}

	/**
	 * Go to previous screen
	 */
	public void onBackPressed()
	{
		super.onBackPressed();
	}
}
