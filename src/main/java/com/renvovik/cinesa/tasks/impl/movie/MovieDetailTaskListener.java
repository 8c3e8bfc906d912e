package com.renvovik.cinesa.tasks.impl.movie;

import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.movie.Movie;

/**
 * Receives movie selections. MovieDetailTask never calls the day overload.
 */
public interface MovieDetailTaskListener {

	/**
	 * Método para detectar que se ha pulsado sobre las películas.
	 */
	void onMovieClicked(Movie movie);

	/**
	 * Método para detectar que se ha pulsado sobre las películas.
	 */
	void onMovieClicked(Movie movie, int day);

	/**
	 * Método para detectar que se ha pulsado sobre las películas.
	 */
	void onMovieClicked(Movie movie, Criteria citeria);

}
