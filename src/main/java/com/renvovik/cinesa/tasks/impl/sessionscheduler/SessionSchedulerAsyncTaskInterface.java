package com.renvovik.cinesa.tasks.impl.sessionscheduler;

import com.renvovik.cinesa.model.criteria.Criteria;

/**
 * Interfaz para la descarga de horarios de sesiones.
 * 
 */
public interface SessionSchedulerAsyncTaskInterface {
	
	/**
	 * Método para asignar el listener. 
	 * @param sessionSchedulerAsyncTaskListener.
	 */
	void setSessionSchedulerAsyncTaskListener(SessionSchedulerAsyncTaskListener sessionSchedulerAsyncTaskListener);
	
	/**
	 * Método para obtener los horarios filtrados según el criterio.
	 * @param c criterio de búsqueda
	 */
	void getSessionScheduler(Criteria c);
	
		
}
