package com.renvovik.cinesa.tasks.impl.scheduler;

import com.renvovik.cinesa.model.criteria.Criteria;

/**
 * Interfaz para la descarga de horarios.
 * 
 */
public interface SchedulerAsyncTaskInterface {
	
	/**
	 * Método para asignar el listener. 
	 * @param schedulerAsyncTaskListener.
	 */
	void setSchedulerAsyncTaskListener(SchedulerAsyncTaskListener schedulerAsyncTaskListener);
	
	/**
	 * Método para obtener los horarios filtrados según el criterio.
	 * @param c criterio de búsqueda
	 */
	void getScheduler(Criteria c);
	
		
}
