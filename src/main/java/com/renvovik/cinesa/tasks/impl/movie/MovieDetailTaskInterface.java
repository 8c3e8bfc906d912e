package com.renvovik.cinesa.tasks.impl.movie;

import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.movie.Movie;

/**
 * Interfaz para obtener las caraterísticas de películas.
 * 
 */
public interface MovieDetailTaskInterface {

	/**
	 * Método para asignar el listener. 
	 * @param listener.
	 */
	void setMovieDetailTaskListener(MovieDetailTaskListener listener);

	/**
	 * Método para obtener la pelicula.
	 * @param movie
	 */
	void setMovie(Movie movie);

	/**
	 * Método para obtener la pelicula con criterio.
	 * @param movie
	 * @param citeria
	 */
	void getMovie(Movie movie, Criteria citeria);

	/**
	 * Método para obtener la pelicula.
	 * @param movie
	 */
	void getMovie(Movie movie);

}
