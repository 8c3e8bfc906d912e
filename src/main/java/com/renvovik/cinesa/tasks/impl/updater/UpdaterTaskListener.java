package com.renvovik.cinesa.tasks.impl.updater;

/**
 * onFinished and onError come from the download thread. onError may arrive several times before
 * onFinished.
 */
public interface UpdaterTaskListener {
	
	/**
	 * Método para detectar cuando la tarea ha finalizado.
	 */
	void onFinished();

	/**
	 * Método para detectar cuando la tarea ha comenzado.
	 */
	void onStarted();

	/**
	 * Método para detectar cuando la tarea ha producido un error.
	 * @param msg mensaje para el error.
	 */
	void onError(String msg);

}
