/*
 * Starts the app in one of two ways. If the launch intent's data has a non-empty first path
 * segment, that id opens a movie through verPelicula and the splash closes. Otherwise the splash
 * layout loads the stored user and picks one path. With zone 0 and populations available, the user
 * must choose a population. With zone 0 and no network, a toast is shown and the activity ends. In
 * any other case UpdaterTask starts, and its onFinished callback leads to exitSplash, which checks
 * the webservice data before moving on.
 */
package com.renvovik.cinesa.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.widget.Toast;

import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.configuration.impl.ConfigurationManager;
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;
import com.renvovik.cinesa.model.apprater.AppRater;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.model.poblations.Poblations;
import com.renvovik.cinesa.tasks.impl.updater.UpdaterTask;
import com.renvovik.cinesa.tasks.impl.updater.UpdaterTaskListener;
import com.renvovik.cinesa.utils.CinesaUtils;

/**
 * It manages the screen you see when starting the application
 *
 */
public class SplashActivity extends Activity implements UpdaterTaskListener {

	/**
	 * Holds the id taken from the link's first path segment, or stays empty. exitSplash uses its
	 * length to decide whether to just finish.
	 */
	private String idPelicula;
	private AlertDialog mAlertDialog;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		  
		AppRater.app_launched(this);

        /*
         * Check if come from a link
         */
        idPelicula = "";

        // A normal launcher start has no data, or the path may have no segments. The exception
        // that follows is swallowed and idPelicula stays "", so the splash branch below runs.
        try {
            Uri data = getIntent().getData();
            idPelicula = data.getPathSegments().get(0);

            if (idPelicula.length() > 0) {
                verPelicula(idPelicula);
                // Because idPelicula is now non-empty, the splash block below is skipped and this
                // activity ends right after handing off.
                finish();
            }
        }
        catch (Exception ex) {
            //Nothing to do
        }
		
		/*
		 * The splash only runs when not opened from a movie link
		 */
        if(idPelicula.length() < 1) {

            setContentView(R.layout.splash_activity);

            /*
            * Log the page view with the Google tracker
            */
            BaseApplication.getGoogleTracker().trackPageView("/android/splash");

            ConfigurationManager.Instance().loadUser();
            Display display = getWindowManager().getDefaultDisplay();

        /*
		 * Retrieves the dimensions of the device
		 */
            int width = display.getWidth();
            int height = display.getHeight();

            Poblations poblations = WebserviceManager.Instance().getPoblations();
            // Zone 0 means no population has been chosen yet. If the zone is 0, populations are
            // null and the network is on, neither of the first two conditions holds, so the
            // updater below still runs.
            if (ConfigurationManager.Instance().getUser().getZone() == 0 &&
                    poblations != null) {
			/*
			 * No zone chosen yet but the locations are available, so has 
			 * to choose a location
			 */
                selectPoblation();
            }
            else if (ConfigurationManager.Instance().getUser().getZone() == 0 &&
                    !CinesaUtils.isNetworkEnabled()) {
			/*
			 * It is the first user access and no internet, so it has no way to 
			 * continue. Requires internet connection on first use
			 */
                int duration = Toast.LENGTH_LONG;
                Toast mToast = Toast.makeText(BaseApplication.getContext(),
                        "El primer uso requiere conexión a internet",
                        duration);
                mToast.show();
                finish();
            }
            else {
			/*
			 * Check images to update it to the device
			 */
                UpdaterTask.Instance().setUpdaterTaskListener(this);
                try {
                    // Each screen dimension is reduced by 90, so 480x800 becomes 390x710. An
                    // exception here is only logged, which means exitSplash is not reached from
                    // this path.
                    UpdaterTask.Instance().update(width - 90, height - 90);
                } catch (Exception ex) {
                    LoggerManager.Instance().debug(ex.toString());
                }
            }
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Collect Garbage!!!
		System.gc();
	}
	
	/**
	 * The restart goes through onCreate again. A saved non-zero zone now skips the population
	 * choice and reaches the updater.
	 */
	private void reloadSplash() {
		Intent i = new Intent(this, SplashActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
	
	public AlertDialog getListDialog(String caption, int checkedItem, 
    		String[] items, DialogInterface.OnClickListener listener) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(caption);
    	builder.setSingleChoiceItems(items, checkedItem, listener);
    	return builder.create();
    
    }
	
	/**
	 * This is only reached after getPoblations returned non-null. Items keep the list's order, and
	 * the first one is shown as checked.
	 */
	private void selectPoblation() {
		
		final Poblations poblations = WebserviceManager.Instance().getPoblations();
		String[] items = new String[poblations.getPoblations().size()];
		for(int i=0; i<items.length; i++) {
			items[i] = poblations.getPoblations().get(i).getName();
		}
		
		this.mAlertDialog = getListDialog("Selecciona una población", 0, items,  new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int position) {
        		// The clicked position indexes the same list that built the items, so the name
        		// shown and the saved code always match.
        		ConfigurationManager.Instance().getUser().setZone(poblations.getPoblations().get(position).getCode());
        		ConfigurationManager.Instance().saveUser();
        		reloadSplash();
        		mAlertDialog.dismiss();
        	}
        });
		this.mAlertDialog.show();
	}

	/**
	 * Access to main screen BillBoard
	 */
	public void exitSplash() {
		// This only proceeds if comprobarDatos succeeds; otherwise the generic error toast is
		// shown and the splash ends.
		if(comprobarDatos()) {
            if(idPelicula.length() > 0) {
                finish();
            }
			else {
				try {
					// The movie id is the query's "id" parameter; without one, verPelicula opens the
					// billboard. With no link, the exception leads to the billboard.
					verPelicula(getIntent().getData().getQueryParameter("id"));
					finish();
				}
				catch(Exception e) {
					BaseActivity._goto(this, BillboardActivity.class);
					finish();
				}
			}
		}
		else {
			// Posting to the UI thread lets the toast show whichever thread calls exitSplash.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(SplashActivity.this, getResources().getString(R.string.ws_generic_error), Toast.LENGTH_SHORT).show();
				}
			});
			finish();
		}
	}

    public void verPelicula(String id) {
		// An id not found in the billboard falls back to the billboard screen. A found movie opens
		// MovieActivity with tab 0 and position 0.
		Movie m = WebserviceManager.Instance().getMovieFromBillboard(id);
		if(m != null) {
			BaseActivity.parameters.putParcelable("movie", m);
            BaseActivity.parameters.putString("billboard", "normal");
            BaseActivity.parameters.putInt("tab", 0);
            BaseActivity.parameters.putInt("pos", 0);
			BaseActivity._goto(this, MovieActivity.class);
		}
		else {
			BaseActivity._goto(this, BillboardActivity.class);
		}
	}
	@Override
	public void onFinished() {
		exitSplash();
	}

	@Override
	public void onError(String result) {
	}
	
	@Override
	public void onStarted() {
		LoggerManager.Instance().debug("Recuperando ficheros de base de datos");
	}
	
	/**
	 * Returns true only if all four webservice calls finish without throwing; their results are
	 * discarded.
	 */
	private boolean comprobarDatos() {
		boolean compruebo = false;
		try {
			WebserviceManager.Instance().getBillboard();
			WebserviceManager.Instance().getCinemas();
			WebserviceManager.Instance().getCinesaPlans();
			WebserviceManager.Instance().getPoblations();
			compruebo = true;
		}
		catch(Exception ex) {
			compruebo = false;
		}
		return compruebo;
	}
}
