package com.renvovik.cinesa.tasks.impl.updater;

/**
 * Interfaz para el updater
 * 
 */
public interface UpdaterTaskInterface {
	
	/**
	 * Método para descargar los datos
	 * @param screen_width ancho de pantalla
	 * @param screen_height alto de pantalla
	 */
	void update(int screen_width, int screen_height);

	/**
	 * Método para asignar el listener
	 * @param updaterTaskListener listener de la tarea
	 */
	void setUpdaterTaskListener(UpdaterTaskListener updaterTaskListener);


}
