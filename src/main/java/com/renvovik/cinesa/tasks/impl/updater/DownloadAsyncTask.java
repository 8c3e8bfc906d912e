/*
 * Runs WebserviceManager's update off the main thread through AsyncTask, logging a debug line
 * before the download starts and after it finishes.
 */
package com.renvovik.cinesa.tasks.impl.updater;

import android.os.AsyncTask;

import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;

/**
 * Clase para realizar la descarga de datos en segundo plano
 * @see UpdaterTask
 *
 */
public class DownloadAsyncTask extends AsyncTask<Object, Integer, Void>{

	@Override
	protected Void doInBackground(Object... params) {
		// Runs on the background thread, while onPreExecute and onPostExecute run on the main
		// thread around it.
		WebserviceManager.Instance().update();
		return null;
	}

    protected void onPostExecute(Void unused) {
        LoggerManager.Instance().debug("Finalizando descarga de datos...");
    }

    protected void onPreExecute() {
        LoggerManager.Instance().debug("Iniciando descarga de base de datos...");
    }
}
