package com.renvovik.cinesa.tasks.impl.movie;

/**
 * Interfaz para la valoración de películas.
 * 
 */
public interface RateMovieTaskInterface {

	/**
	 * Método para asignar el listener. 
	 * @param listener.
	 */
	void setRateMovieTaskListener(RateMovieTaskListener listener);

}
