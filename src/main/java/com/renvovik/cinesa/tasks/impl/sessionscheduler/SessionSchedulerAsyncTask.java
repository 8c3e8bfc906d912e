/*
 * Fetches session schedules for a Criteria on a background thread and hands them to a listener
 * held in a static field. A caller first sets the listener, then calls getSessionScheduler. A date
 * of "Hoy" or "Mañana" in the criteria is rewritten in place as today's or tomorrow's date
 * (dd/MM/yyyy), the criteria's URL is read, and the JSON is parsed into a Scheduler. Any exception
 * inside the thread goes to the error callback instead.
 */
package com.renvovik.cinesa.tasks.impl.sessionscheduler;

import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.scheduler.Scheduler;
import com.renvovik.cinesa.utils.CinesaUtils;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SessionSchedulerAsyncTask implements SessionSchedulerAsyncTaskInterface{

	// ************* CONSTANTES ***************
	/** Constante para obtener los datos categorizados. */
    public final static int CATEGORIZED = 0;
	/** Constante para obtener los datos no categorizados. */
    public final static int UNCATEGORIZED = 1;

    // ************* DECLARACION DE ATRIBUTOS ***************
	private static SessionSchedulerAsyncTask _instance;				// Instancia Singleton
	/**
	 * Static and read only when the callback fires, so setting a new listener redirects any
	 * request whose thread has not yet finished.
	 */
	private static SessionSchedulerAsyncTaskListener mListener;
	
	// ************* CONSTRUCTOR ***************
	private SessionSchedulerAsyncTask() {}
	
	// ************* **************** *************** ***************
	// ************* MÉTODOS PÚBLICOS DE ACCESO ***************
	// ************* **************** *************** ***************
	/**
	 * Método público estático que devuelve la intancia de la clase (Singleton)
	 * 
	 * @return	la única instancia de la clase
	 */
	public static synchronized SessionSchedulerAsyncTask Instance() {
		// Si la instancia no se ha inicializado la creamos
		if (_instance == null) {
			_instance = new SessionSchedulerAsyncTask();
		}

		// Devolvemos la instancia existente
		return _instance;
	}
	
	@Override
	public void setSessionSchedulerAsyncTaskListener(SessionSchedulerAsyncTaskListener sessionSchedulerAsyncTaskListener) {
		this.mListener = sessionSchedulerAsyncTaskListener;
	}

	@Override
	public void getSessionScheduler(final Criteria criteria) {
		
		LoggerManager.Instance().debug("Entramos en criteria con c: " + criteria.toString());
		
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Calendar calendar = Calendar.getInstance();
		long today_m = calendar.getTimeInMillis();
		calendar.add(Calendar.DATE, 1);
		final long tomorrow_m = calendar.getTimeInMillis();
		String today = dateFormat.format(today_m );
		String tomorrow = dateFormat.format(tomorrow_m);
			
		// The caller's Criteria is changed in place. Once "Hoy" is replaced, the next check sees a
		// formatted date, so only one rewrite happens; "Mañana" on 31/12/2024 becomes 01/01/2025
		// because Calendar.add rolls the year.
		if(criteria.getDate().equals("Hoy")) {
			criteria.setDate(today);
		}
		
		if(criteria.getDate().equals("Mañana")) {
			criteria.setDate(tomorrow);
		}
		final Criteria c = criteria;
		Thread thread = new Thread(new Runnable(){
	    	public void run(){
		        try
		        {
		        	LoggerManager.Instance().debug("Trying to connect to: " + c.toUrl());		        	
		        	Gson gson = new Gson();
		        	Scheduler s = gson.fromJson(CinesaUtils.fromUrl(c.toUrl()),Scheduler.class);
		        	// Both callbacks run on this worker thread, not the thread that called
		        	// getSessionScheduler.
		        	mListener.onSessionSchedulerReceived(s,c);
		            
		        }
		        catch (Exception e)
		        {
		            // This also catches network and Gson parse failures, and anything thrown by
		            // onSessionSchedulerReceived itself.
		            mListener.onSessionSchedulerError("Error: " + e.toString());
		        }
	        }
	    });
	    thread.start();	
	}

}
