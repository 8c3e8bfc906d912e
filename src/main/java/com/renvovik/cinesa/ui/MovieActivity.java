/*
 * Shows the detail screen for one movie taken from the launching intent: it fills the text,
 * rating, poster and classification views, then wires the rate, action, share, trailer and poster
 * handlers. Static fields set in onCreate (the activity, movie, criteria, dialogs and the
 * cinema-selected flag) are shared by the handlers and the scheduler callbacks. The action
 * button's label, chosen in addMovieDetail from the movie's cinema list, decides what a click
 * does: fetch schedules through the shared SchedulerAsyncTask, open the cinema list, or set a
 * reminder. Back navigation returns to whichever billboard opened the screen and passes along the
 * last tab and position.
 */
package com.renvovik.cinesa.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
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
 * Movie activity
 * <p/>
 * Shows detailed information about a selected movie
 *
 */

public class MovieActivity extends BaseActivity implements SchedulerAsyncTaskListener {

    /**
     * Poster popup dialog; openPoster replaces it with a new dialog each time it runs.
     */
    private static AlertDialog mPopupDialog;
    /**
     * Rating dialog, built in attachListeners and set to null once onRateClick has sent a rating.
     */
    private static AlertDialog mRateDialog;

    /**
     * Current instance, set in onCreate; addMovieDetail and the anonymous listeners find views and
     * show dialogs through it.
     */
    private static Activity mActivity;
    private static Movie mMovie;

    /**
     * Fully qualified class name of the launching screen; only the two billboard names change
     * isCinemaSelected.
     */
    private static String mPreviousClassName ="";

    private static ImageView poster_enlarged;
    private static ImageView poster_minimized;

    private static ImageView cartelera;

    /**
     * True when the screen was opened from the cinema billboard. It selects between a direct
     * schedule fetch and the cinema list, and which billboard back returns to. Because it is
     * static, a launcher matching neither billboard leaves the value from the previous visit.
     */
    private static boolean isCinemaSelected = false;
    /**
     * Search criteria handed over by the launcher; only used, and modified, for a direct schedule
     * fetch.
     */
    private static Criteria mCriteria;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        super.setContext(this, R.layout.movie_activity, R.layout.menu, true, true);
        setActionBarTitle("Película");

        mActivity = this;

        getBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        // The launcher must supply extras; with no movie parcel the screen finishes without
        // filling any view.
        mMovie = getIntent().getExtras().getParcelable("movie");

        if (null == mMovie){
            this.finish();

        }
        else{

            mCriteria = getIntent().getExtras().getParcelable("criteria");

            mPreviousClassName = getIntent().getExtras().getString("previousClassName");

            // Names are compared exactly; any other launcher leaves isCinemaSelected as it was.
            if (mPreviousClassName.equals("com.renvovik.cinesa.ui.BillboardActivity"))
                isCinemaSelected = false;

            if (mPreviousClassName.equals("com.renvovik.cinesa.ui.CinemaBillboardActivity"))
                isCinemaSelected = true;

            // Routes the shared scheduler task's results to this instance, so a fetch started from
            // the action button ends in onSchedulerReceived or onSchedulerError.
            SchedulerAsyncTask.Instance().setSchedulerAsyncTaskListener(this);

            // Must run before attachListeners, because the action button's click handler decides
            // what to do from the label this sets.
            addMovieDetail(mMovie);
            attachListeners();

            // The no-connection banner stays visible unless the network is available.
            if (CinesaUtils.isNetworkEnabled())
                ((FrameLayout) findViewById(R.id.lconnection)).setVisibility(View.GONE);

            // Closes the shared progress dialog that other screens set while loading.
            if (BaseApplication.PROGRESS_DIALOG != null)
                BaseApplication.PROGRESS_DIALOG.dismiss();


        BaseApplication.getGoogleTracker().trackPageView("/android/sec_ficha-pelicula/cont_detalle/det_" + mMovie.getTitle());

        }


    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        LoggerManager.Instance().error("Destruimos contexto de MovieActivity");

        // Releases the static dialogs, poster views and movie; mActivity, mCriteria and cartelera
        // keep their references.
        mPopupDialog = null;
        mRateDialog = null;
        poster_enlarged = null;
        poster_minimized = null;
        mMovie = null;

        System.gc();

    }

    @Override
    public void onBackPressed() {

        // Put into the shared parameters bundle before _goto so the billboard receives the last
        // tab and list position.
        parameters.putInt("tab", getLastTab());
        parameters.putInt("pos", getLastPos());


        // Returns to the billboard that opened this screen and finishes this one.
        if (isCinemaSelected)
        {
            _goto(this, CinemaBillboardActivity.class);
            finish();
        }
        else
        {
            _goto(this, BillboardActivity.class);
            finish();
        }

    }

    /**
     * Fills every detail view through mActivity. Any exception is logged and stops the filling, so
     * views after the failing step keep their layout values.
     */
    public void addMovieDetail(Movie movie) {

        try {
            // Advance purchase notes appear only for upcoming movies already playing in at least
            // one cinema; a null cinema list counts as none.
            if (movie.isComing() && movie.getCinemas() != null && movie.getCinemas().size() > 0) {
                ((TextView) mActivity.findViewById(R.id.txtMovieDetailAnticipedBuy)).setVisibility(View.VISIBLE);
                ((TextView) mActivity.findViewById(R.id.txtMovieDetailObservations1)).setVisibility(View.VISIBLE);
                ((TextView) mActivity.findViewById(R.id.txtMovieDetailObservations2)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) mActivity.findViewById(R.id.txtMovieDetailAnticipedBuy)).setVisibility(View.GONE);
                ((TextView) mActivity.findViewById(R.id.txtMovieDetailObservations1)).setVisibility(View.GONE);
                ((TextView) mActivity.findViewById(R.id.txtMovieDetailObservations2)).setVisibility(View.GONE);
            }
            // A specific word in the observations shows both observation lines, with the full text
            // in the second, even outside the advance-purchase case. A null observations text ends
            // the filling here through the catch.
            if (movie.getObservaciones().contains("Warner")) {
                ((TextView) mActivity.findViewById(R.id.txtMovieDetailObservations1)).setVisibility(View.VISIBLE);
                ((TextView) mActivity.findViewById(R.id.txtMovieDetailObservations2)).setVisibility(View.VISIBLE);
                ((TextView) mActivity.findViewById(R.id.txtMovieDetailObservations2)).setText(movie.getObservaciones());
            }

            // Movie title
            ((TextView) mActivity.findViewById(R.id.lblMovieDetailTitle)).setText(movie.getTitle());

            // Number of votings
            ((TextView) mActivity.findViewById(R.id.lblMovieDetailValorations)).setText("(" + movie.getNumVotes() + " valoraciones)");

            // Movie director
            ((TextView) mActivity.findViewById(R.id.txtMovieDetailDirector)).setText(movie.getDirectors());

            // Movie cast
            ((TextView) mActivity.findViewById(R.id.txtMovieDetailActors)).setText(movie.getActors());

            // Movie genre
            ((TextView) mActivity.findViewById(R.id.txtMovieDetailGenre)).setText(movie.getGenre());

            // Movie duration
            ((TextView) mActivity.findViewById(R.id.txtMovieDetailDuration)).setText(movie.getDurationAsString());

            // Movie synopsis
            WebView synopsis = ((WebView) mActivity.findViewById(R.id.webMovieDetailSinopsis));
            // The synopsis is HTML and is rendered with no base URL.
            synopsis.loadDataWithBaseURL(null, movie.getSynopsis(), "text/html", "UTF-8", null);

            // Movie rating
            ((RatingBar) mActivity.findViewById(R.id.ratingMovieDetail)).setRating(movie.getMeanVotes());

            // Already released?
            if (!CinesaUtils.isPast(movie.getRelease())) {

                // Not released yet, hide rating and show release date
                ((RatingBar) mActivity.findViewById(R.id.ratingMovieDetail)).setVisibility(View.GONE);
                ((TextView) mActivity.findViewById(R.id.lblMovieDetailValorations)).setVisibility(View.GONE);
                ((TextView) mActivity.findViewById(R.id.lblMovieDetailDate)).setText(movie.getRelease());
            } else {
                // Already released, hide date
                ((TextView) mActivity.findViewById(R.id.lblMovieDetailDate)).setVisibility(View.GONE);
            }

            // Kept in a static field so onDestroy can release it; the image loader fetches the
            // small poster from the movie's image path.
            poster_minimized = (ImageView) mActivity.findViewById(R.id.imgMovieDetailImage);
            ImageLoader.getInstance().displayImage("http://www.cinesa.es/" + movie.getImagespath() + "/cartelera.jpg", poster_minimized);

            // A null cinema list leaves the button with its layout text. An empty list means the
            // movie is not showing anywhere yet and gives the notify label. One or more cinemas
            // give the schedule label.
            if (movie.getCinemas() != null) {
                if (movie.getCinemas().size() == 0) {
                    ((Button) mActivity.findViewById(R.id.btnMovieDetailAction)).setText(mActivity.getString(R.string.cinesa_movie_detail_accion_avisame));
                } else {
                    ((Button) mActivity.findViewById(R.id.btnMovieDetailAction)).setText(mActivity.getString(R.string.cinesa_movie_detail_accion_horarios));
                }
            }

            ((ImageView) mActivity.findViewById(R.id.imgMovieDetailClassification)).setImageResource(CinesaUtils.getClasificationResource(movie.getRateId(), true));
        } catch (Exception err) {
            LoggerManager.Instance().error("Error setting data on movie detail object: " + err.toString());
        }

    }

    /**
     * Share movie information with other users
     *
     * @param v: button "Share" calls this function
     *
     */

    public void shareContent(View v) {

        // Any exception while building or starting the share is reported to the user.
        try {
            BaseApplication.getGoogleTracker().trackEvent("Ficha-pelicula", "Fp_compartir", mMovie.getTitle(), 0);
            // Share the movie link as plain text
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The shared text is the site base followed by the movie's relative URL.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "http://www.cinesa.es/" + mMovie.getUrl());
            sendIntent.setType("text/plain");

            startActivity(Intent.createChooser(sendIntent, "Compartir con..."));
        } catch (Exception err) {
            report("Error compartiendo contenido.");
        }

    }

    /**
     * Opens the movie trailer in the trailer screen
     *
     * @param v: button "Trailer" calls this function
     *
     */

    public void openTrailer(View v) {

        // Is a trailer available?
        if (mMovie.getTrailer() != null) {

            BaseApplication.getGoogleTracker().trackEvent("Ficha-pelicula", "Fp_ver-trailer", mMovie.getTitle(), 0);
            // Only the trailer reference is passed, under the key "trailer".
            Intent i = new Intent(this, TrailerActivity.class);

            LoggerManager.Instance().debug("Abriendo trailer: " + mMovie.getTrailer());

            i.putExtra("trailer", mMovie.getTrailer());

            startActivity(i);
        }
        else
            report("Trailer no disponible");

    }

    /**
     * Builds both dialogs and sets the click handlers. The rate button is hidden for upcoming
     * movies.
     */
    private void attachListeners() {
        mRateDialog = getDialog(R.layout.rate_layout);
        mPopupDialog = getDialog(R.layout.popup_layout);

        ((Button) findViewById(R.id.btnMovieDetailRate)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {

                    mRateDialog.show();
                } catch (Exception err) {
                    LoggerManager.Instance().error("Rate dialog cannot be opened");
                }

            }
        });

        if (mMovie != null && mMovie.isComing())
            ((Button) findViewById(R.id.btnMovieDetailRate)).setVisibility(View.GONE);

        final Button mButton = (Button) findViewById(R.id.btnMovieDetailAction);
        mButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

            try {
                // The label set by addMovieDetail selects the action. Comparisons are against
                // string resources, so the labels set there and these checks must use the same
                // resources.
                if (mButton.getText().equals(getString(R.string.cinesa_movie_detail_accion_horarios))) {
                    // "Schedule" is selected by user.

                    if (isCinemaSelected) // Scheduler requested from a cinema billboard
                    {
                            // Fills the launcher's criteria with this movie and mode 0 so the
                            // schedule fetch targets this movie in the selected cinema.
                            mCriteria.setIdMovie(mMovie.getIdMovie()); // direct access to movie scheduler
                            mCriteria.setMovie(mMovie);
                            mCriteria.setMode(0);

                            // Recuperamos horarios de la pelicula
                            BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(mActivity, "Cinesa", "Cargando horarios.");
                            // The result arrives later through the listener registered in
                            // onCreate.
                            SchedulerAsyncTask.Instance().getScheduler(mCriteria);
                    }
                    else
                    {
                        // With no cinema selected, the movie and list state go to CinemasActivity
                        // and this screen closes; the progress dialog stays in the shared field.
                        BaseApplication.PROGRESS_DIALOG = ProgressDialog.show(mActivity, "Cinesa", "Cargando cines ...");
                        parameters.putInt("tab", getLastTab());
                        parameters.putInt("pos", getLastPos());
                        parameters.putParcelable("movie", mMovie);

                        _goto(mActivity, CinemasActivity.class);
                        mActivity.finish();
                    }

                }

                if (mButton.getText().equals(getString(R.string.cinesa_movie_detail_accion_comprar))) {
                    // "Buy" is selected by user.
                }

                if (mButton.getText().equals(getString(R.string.cinesa_movie_detail_accion_avisame))) {

                    // "Notify" is selected by user
                    BaseApplication.getGoogleTracker().trackEvent("Ficha-pelicula", "Fp_avisar", mMovie.getTitle(), 0);
                    // The reminder time comes from the release date converted to milliseconds, and
                    // the message says the premiere is tomorrow.
                    CinesaUtils.addReminder(mActivity, CinesaUtils.dateInMilliseconds(mMovie.getRelease()), mMovie.getTitle(), "Cinesa", "Mañana se estrena la película " + mMovie.getTitle());

                    report("Aviso configurado");

                }
            } catch (Exception err) {
                // Any failure in the handler sends the user back to the billboard.
                err.printStackTrace();
                onBackPressed();
            }

            }
        });

    }

    /**
     * Dismisses the poster popup and drops the large image view.
     */
    public void closePoster(View v) {

        mPopupDialog.dismiss();
        cartelera = null;

        System.gc();

    }

    public void openPoster(View v) {

        try {
            // A new dialog is created on each open, replacing the one from attachListeners or from
            // a previous open.
            mPopupDialog = getDialog(R.layout.popup_image_layout);

            mPopupDialog.show();
            // Cancelling only dismisses the dialog; cartelera keeps its reference until
            // closePoster runs.
            mPopupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {

                    mPopupDialog.dismiss();
                    System.gc();

                }
            });

            cartelera = ((ImageView) mPopupDialog.findViewById(R.id.imgPopupImage));
            // The full-size poster uses the same image path as the small one in addMovieDetail.
            ImageLoader.getInstance().displayImage("http://www.cinesa.es/" + mMovie.getImagespath() + "/cartelera_full.jpg", cartelera);
        } catch (Exception err) {
            mPopupDialog.dismiss();
            System.gc();
        }

    }

    public void onCancelClick(View v) {

        mRateDialog.cancel();
        System.gc();

    }

    public void onRateClick(View v) {

        BaseApplication.getGoogleTracker().trackEvent("Ficha-pelicula", "Fp_valorar", mMovie.getTitle(), 0);
        RateMovieTask task = new RateMovieTask();
        // The rating bar value is stored on the movie as a string before the task sends it; for
        // example, 3.5f becomes "3.5".
        mMovie.setRate(String.valueOf(((RatingBar) mRateDialog.findViewById(R.id.ratingRateLayout)).getRating()));

        task.setRateMovieTaskListener(new RateMovieTaskListener() {

            // Both outcomes report the task's message through mActivity and reset the detail
            // rating bar to the movie's mean votes.
            public void onRateSuccess(int message) {

                report(message, mActivity);
                ((RatingBar) mActivity.findViewById(R.id.ratingMovieDetail)).setRating(mMovie.getMeanVotes());

            }

            public void onRateError(int message) {

                report(message, mActivity);
                ((RatingBar) mActivity.findViewById(R.id.ratingMovieDetail)).setRating(mMovie.getMeanVotes());

            }

        });

        // The task runs in the background; the dialog closes right away without waiting for the
        // result.
        task.execute(mMovie);

        mRateDialog.cancel();
        mRateDialog = null;

        System.gc();

    }

    /**
     * Receives the fetched schedules from the shared task; they and the criteria go to
     * SchedulerActivity, and this screen finishes.
     */
    public void onSchedulerReceived(Scheduler scheduler, Criteria criteria) {

        parameters.putParcelable("scheduler", scheduler);
        parameters.putParcelable("criteria", criteria);

        _goto(this, SchedulerActivity.class);
        finish();

    }

    public void onSchedulerError(String error) {

        LoggerManager.Instance().error("Error recuperando horarios: " + error);
        if (BaseApplication.PROGRESS_DIALOG != null)
            BaseApplication.PROGRESS_DIALOG.dismiss();

        // Below Honeycomb, when the screen was not opened from a cinema billboard, an error falls
        // back to the cinema list for this movie; otherwise the user stays here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && !isCinemaSelected){

            parameters.putInt("tab", getLastTab());
            parameters.putInt("pos", getLastPos());
            parameters.putParcelable("movie", mMovie);

            _goto(this, CinemasActivity.class);
            finish();

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any menu item, the home button included, acts as back.
        onBackPressed();
        System.gc();

        finish();

        return true;

    }

}
