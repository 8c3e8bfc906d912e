package com.renvovik.cinesa.tasks.impl.movie;

/**
 * Interfaz para capturar los eventos de la valoración de películas.
 * Estos métodos serán llamados desde {@link RateMovieTaskInterface}
 *
 */
public interface RateMovieTaskListener {

	/**
	 * Método para detectar que se ha valorado la película.
	 * @param msg identificador del texto a mostrar
	 */
	void onRateSuccess(int msg);

	/**
	 * Método para detectar que ya se ha valorado la película.
	 * @param msg identificador del texto a mostrar
	 */
	void onRateError(int msg);

}
