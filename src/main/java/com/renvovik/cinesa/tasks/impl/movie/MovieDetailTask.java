package com.renvovik.cinesa.tasks.impl.movie;

import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.movie.Movie;

/**
 * Process-wide singleton that only forwards a chosen movie to its one listener; it loads nothing
 * itself.
 */
public class MovieDetailTask implements MovieDetailTaskInterface{

	// ************* DECLARACION DE ATRIBUTOS ***************
	private static MovieDetailTask _instance;				// Instancia Singleton
	/**
	 * A single listener is kept and a new one replaces the old. It must be set before any getMovie
	 * or setMovie call, since it is used without a null check.
	 */
	private MovieDetailTaskListener mMovieDetailTaskListener;
	
	// ************* CONSTRUCTOR ***************
	private MovieDetailTask() {}

	// ************* **************** *************** ***************
	// ************* MÉTODOS PÚBLICOS DE ACCESO ***************
	// ************* **************** *************** ***************
	
	/**
	 * Método público estático que devuelve la intancia de la clase (Singleton)
	 * 
	 * @return	la única instancia de la clase
	 */
	public static synchronized MovieDetailTask Instance() {
		// Si la instancia no se ha inicializado la creamos
		if (_instance == null) {
			_instance = new MovieDetailTask();
		}

		// Devolvemos la instancia existente
		return _instance;
	}
	
	/**
	 * Método para asignar el listener. 
	 * @param mMovieDetailTaskListener.
	 */
	public void setMovieDetailTaskListener(
			MovieDetailTaskListener mMovieDetailTaskListener) {
		this.mMovieDetailTaskListener = mMovieDetailTaskListener;
	}
	
	/**
	 * Método para obtener la pelicula.
	 */
	public void getMovie(Movie movie) {
		mMovieDetailTaskListener.onMovieClicked(movie);
	}


	// ************* IMPLEMENTACION DE MOVIEDETAILTASKINTERFACE ***************
	@Override
	public void setMovie(Movie movie) {
		// Same effect as getMovie(movie): the listener gets onMovieClicked without criteria.
		getMovie(movie);
	}

	@Override
	public void getMovie(Movie movie, Criteria citeria) {
		mMovieDetailTaskListener.onMovieClicked(movie,citeria);
	}

}
