package com.renvovik.cinesa.tasks.impl.movie;

import android.os.AsyncTask;

import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.configuration.impl.ConfigurationManager;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.utils.CinesaUtils;

/**
 * Sends a movie rating to the web service. doInBackground passes its result through
 * publishProgress, so the listener is called on the main thread.
 */
public class RateMovieTask extends AsyncTask<Movie, Integer, Void> implements RateMovieTaskInterface {

	// ************* DECLARACION DE ATRIBUTOS ***************
	private RateMovieTaskListener  mRateMovieTaskListener;
	

	// ************* CONSTRUCTOR ***************
	public RateMovieTask() {}

	// ************* **************** *************** ***************
	// ************* MÉTODOS PÚBLICOS DE ACCESO ***************
	// ************* **************** *************** ***************
	
	
	public void rateMovie(String id, int stars) {
		// No request is sent unless setRated(id) returns true; otherwise the listener gets
		// rate_layout_novota.
		if(ConfigurationManager.Instance().setRated(id) == true) {
			// Indicamos la URL que queremos obtener
			String dataUrl = BaseApplication.getContext().getResources().getString(R.string.webservice_base_url) +
						     "?accion=votar&idPelicula="+id+"&valoracion="+stars;
			// rateMovie blocks the calling thread on fromUrl. An empty reply matches neither
			// branch, so the listener gets no call.
			String msg = CinesaUtils.fromUrl(dataUrl);
			// Ok; fromUrl answers "False" when the service can't be reached
			if(msg.equals("False"))
				mRateMovieTaskListener.onRateError(R.string.ws_generic_error);
			else if(msg.length() > 0) {
				mRateMovieTaskListener.onRateSuccess(R.string.rate_layout_sivota);

			}
			
		} 
		else {
			mRateMovieTaskListener.onRateError(R.string.rate_layout_novota);

		}
	}			

	/**
	 * Método para asignar el listener. 
	 * @param listener.
	 */
	public void setRateMovieTaskListener(
			RateMovieTaskListener mRateMoviesTaskListener) {
		this.mRateMovieTaskListener = mRateMoviesTaskListener;
	}
	

	/*
	 * Envía la valoración de la película en segundo plano.
	 */
	@Override
	protected Void doInBackground(Movie... params) {

		if(ConfigurationManager.Instance().setRated(params[0].getIdGroup()) == true) {
			// Indicamos la URL que queremos obtener
			String dataUrl = BaseApplication.getContext().getResources().getString(R.string.webservice_base_url) +
						     "?accion=votar&idPelicula="+params[0].getIdGroup()+"&valoracion="+params[0].getRateAsInteger();
			String msg = CinesaUtils.fromUrl(dataUrl);
			// Ok; fromUrl answers "False" when the service can't be reached
			if(msg.length() > 0) {
				// An empty reply publishes nothing, so onProgressUpdate is not called for it.
				publishProgress(msg.equals("False") ? R.string.ws_generic_error : R.string.rate_layout_sivota);

			}
			
		} 
		else {
			publishProgress(R.string.rate_layout_novota);

		}
		return null;

	}

	/*
	 * Avisa al listener en el hilo principal, que es donde pueden mostrarse mensajes.
	 */
	@Override
	protected void onProgressUpdate(Integer... msg) {
		// Only the rate_layout_sivota id counts as success; every other id, ws_generic_error
		// included, goes to onRateError.
		if(msg[0] == R.string.rate_layout_sivota)
			mRateMovieTaskListener.onRateSuccess(msg[0]);
		else
			mRateMovieTaskListener.onRateError(msg[0]);
	}

}
