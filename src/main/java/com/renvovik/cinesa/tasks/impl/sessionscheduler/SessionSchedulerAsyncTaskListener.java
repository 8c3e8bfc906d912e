package com.renvovik.cinesa.tasks.impl.sessionscheduler;

import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.scheduler.Scheduler;

/**
 * Callbacks arrive on a background thread. c carries the date already resolved from Hoy or Mañana.
 */
public interface SessionSchedulerAsyncTaskListener {

	/**
	 * Método para detectar cuando se han obtenido los datos.
	 * @param s 
	 * @param c 
	 */
	void onSessionSchedulerReceived(Scheduler s, Criteria c);

	/**
	 * Método para detectar cuando ha habido un error.
	 * @param e mensaje el error
	 */
	void onSessionSchedulerError(String e);

}
