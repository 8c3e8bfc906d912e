package com.renvovik.cinesa.tasks.impl.updater;

import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import com.renvovik.cinesa.manager.configuration.impl.ConfigurationManager;
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;
import com.renvovik.cinesa.model.billboard.Billboard;
import com.renvovik.cinesa.model.cinemas.Cinema;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.model.movie.MovieCinema;
import com.renvovik.cinesa.utils.CinesaUtils;
import com.renvovik.cinesa.utils.MenuImage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Singleton that downloads the data files into the cinesa folder on external storage, then splits
 * the billboard per cinema, all on one background thread.
 */
public class UpdaterTask implements UpdaterTaskInterface{

	// ************* DECLARACION DE ATRIBUTOS ***************
	private static UpdaterTask _instance;				// Instancia Singleton
	private UpdaterTaskListener mUpdaterTaskListener;
	private File directory;
	private int mRemainingFiles = 0;

	// ************* DATA ***************
	class Data {
		public Data(String dataUrl, String dataFile) {
			this.dataUrl = dataUrl;
			this.dataFile = dataFile;
		}
		public String dataUrl;
		public String dataFile;
	}
		
	// ************* CONSTRUCTOR ***************
	private UpdaterTask() {
	    // Creamos el directorio de los datos
	    File root = Environment.getExternalStorageDirectory();
	    // The folder is created here and again in DownloadFromUrl when a file is missing, so
	    // deleting it between runs is tolerated.
	    directory = new File(root.getAbsolutePath()+"/cinesa");
	    if(!directory.exists()) {
	    	directory.mkdirs();
	    }
	}
	
	// ************* **************** *************** ***************
	// ************* MÉTODOS PÚBLICOS DE ACCESO ***************
	// ************* **************** *************** ***************
	
	/**
	 * Método público estático que devuelve la intancia de la clase (Singleton)
	 * 
	 * @return	la única instancia de la clase
	 */
	public static synchronized UpdaterTask Instance() {
		// Si la instancia no se ha inicializado la creamos
		if (_instance == null) {
			_instance = new UpdaterTask();
		}
		// Devolvemos la instancia existente
		return _instance;
	}
	
	@Override
	public void update(int screen_width, int screen_height) {
		
		// Preparamos la lista de ficheros a descargar
		
		List<Data> files = new ArrayList<Data>();

		// Obtenemos la zona
		int zone = ConfigurationManager.Instance().getUser().getZone();
		
		// List order is download order. Every file except poblaciones.json and regalos.json
		// depends on the user's zone, which is read once per update.
		files.add(new Data("http://www.movies-service.example/MovilCWV2/?accion=poblaciones","poblaciones.json"));
		files.add(new Data("http://www.movies-service.example/MovilCWV2/?accion=cines&ciudad="+zone,"cines.json"));
		files.add(new Data("http://www.movies-service.example/MovilCWV2/?accion=listaRegalosCC","regalos.json"));
		files.add(new Data("http://www.movies-service.example/MovilCWV2/?accion=peliculas&ciudad="+zone,"cartelera.json"));
		files.add(new Data("http://www.movies-service.example/MovilCWV2/?accion=imaxisens&ciudad="+zone,"imaxisens.json"));
		files.add(new Data("http://www.movies-service.example/MovilCWV2/?accion=promoscinesaplan&ciudad="+zone,"cinesaplan.json"));

		// The listener must be set before update, because onStarted is called right after this on
		// the caller's thread.
		mRemainingFiles = files.size();
		
		// Indicamos a la interfaz que hemos comenzado
		mUpdaterTaskListener.onStarted();
		
		// Creamos los threads de descarga
		createDownloadThreads(files, screen_width, screen_height);

	}
	
	/**
	 * Método para asignar el listener
	 * @param listener interface para actualizar el proceso
	 */
	public void setUpdaterTaskListener(UpdaterTaskListener listener) {
		this.mUpdaterTaskListener = listener;
	}
	
	// ************* **************** *************** ***************
	// ************* MÉTODOS PRIVADOS DE ACCESO ***************
	// ************* **************** *************** ***************


	private void createDownloadThreads(final List<Data> files, final int screen_width, final int screen_height) {
			// One thread runs the menu images, then each file in list order, then both split
			// steps, then onFinished. All later listener calls come from this thread.
			final Thread t = new Thread(new Runnable(){
		    	public void run(){
		    		MenuImage.download(screen_width,screen_height);
		    		for (Data d : files) {
		    			String result = DownloadFromUrl(d.dataUrl,d.dataFile);
		    			// DownloadFromUrl returns the URL unchanged on success and the error text
		    			// otherwise. A failed file is reported, the loop goes on, and onFinished
		    			// is still called.
		    			if (!result.equals(d.dataUrl))
		    				mUpdaterTaskListener.onError(result);
		    		}
		    		// Runs only after every download has been attempted.
		    		splitBillboardData();
		    		splitImaxIsensData();
		    		mUpdaterTaskListener.onFinished();
		        }
		    });
		    t.start();	
	}
	
	/**
	 * Método para obtener la cartelera de los cines con imax/isens
	 */
	private void splitImaxIsensData() {
		LoggerManager.Instance().debug("Separando los cines con imax/isens");
		WebserviceManager.Instance().getBillboardImaxIsens();
		
	}

	/**
	 * Método para separar la cartelera por cines
	 */
	private void splitBillboardData() {
		LoggerManager.Instance().debug("Separando las carteleras segun cine");
		Billboard billboard = WebserviceManager.Instance().getBillboard();
		Billboard cinemaBillboard = null;
		try {
			// A movie is added for every cinema it plays in, so the same Movie object can appear
			// in several per-cinema files.
			List<Cinema> cinemas = WebserviceManager.Instance().getCinemas().getCinemas();
			for(Cinema c: cinemas) {
				cinemaBillboard = new Billboard();
				for(Movie m: billboard.getMovies()) {
					for(MovieCinema mc: m.getCinemas()) {
						
						if(mc.getCinemaId() == c.getCode()) {
							// m is shared across cinemas, but each file is written right after its
							// loop, so it carries the current cinema's name.
							m.setCinema(c.getName());
							cinemaBillboard.getMovies().add(m);
							// Stops at the first matching showing so a movie is added at most once
							// per cinema.
							break;
						}
					}
				}
				
				if (c != null && cinemaBillboard != null) {
					// One file per cinema, named by code: code 12 gives billboard-cinema-12.json.
					// A cinema with no matching movies still gets a file.
					CinesaUtils.toFile(cinemaBillboard, "billboard-cinema-"+c.getCode()+".json");
				}
			}
			// The last-load time is saved only if every cinema was split without an exception.
			ConfigurationManager.Instance().getUser().setUltimaCarga(Calendar.getInstance().getTimeInMillis());
			
			ConfigurationManager.Instance().saveUser();
		} catch (Exception e) {
			Log.i("UpdaterTask","No se han podido descargar correctamente los datos");
			// A failure here goes to onError, and onFinished still follows it.
			mUpdaterTaskListener.onError(e.toString());
		}
	}

	/**
	 * Método para descargar los datos
	 * @param dataUrl direccio de donde sacar el fichero
	 * @param dataFile nombre para el fichero 
	 * @return la dirección descargada, o el mensaje del error si ha fallado
	 */
	private String DownloadFromUrl(String dataUrl, String dataFile) {

	    String DATE_FORMAT = "EEE, d MMM yyyy HH:mm:ss 'GMT'";
	    String ifModifiedSince = "";
	    
	    // Creamos el directorio de los datos
	    File root = Environment.getExternalStorageDirectory();
	    File directory = new File(root.getAbsolutePath()+"/cinesa");
	    File file = new File(directory,dataFile);
	    LoggerManager.Instance().debug("data: "+dataUrl);

	    // Miramos cuando se actualizo el fichero
	    if(file.exists()) {
	    	ifModifiedSince = android.text.format.DateFormat.format(DATE_FORMAT, file.lastModified()).toString(); 
	    } else {
	    	// Si el directorio no existe lo creamos
	    	directory.mkdirs();
	    }

	    StringBuffer responseBuffer;
        try {
            URL url = new URL(dataUrl);
            HttpURLConnection sourceConnection =  (HttpURLConnection) url.openConnection();
            // File modified. 
            LoggerManager.Instance().debug("Ifmodified: "+ifModifiedSince);
            if (ifModifiedSince != null && !ifModifiedSince.equals("")) {
            }
            sourceConnection.connect();

            // Lectura de cabeceras
            String contentEncoding = sourceConnection.getContentEncoding();
            LoggerManager.Instance().debug("Encoding: "+contentEncoding);
            String contentType = sourceConnection.getContentType();
            LoggerManager.Instance().debug("ContentType: "+contentType);
            int statusCode = sourceConnection.getResponseCode();
            LoggerManager.Instance().debug("STATUS CODE: "+statusCode);
                // Apertura del buffer de lectura
            InputStreamReader streamReader = new InputStreamReader(sourceConnection.getInputStream());
            BufferedReader in = new BufferedReader(streamReader);

            // Leemos todo el Buffer
            String inputLine;
            responseBuffer = new StringBuffer();
            // readLine drops line breaks, so the saved file holds the response joined into one
            // line.
            while ((inputLine = in.readLine()) != null) {
                responseBuffer.append(inputLine);
            }
            in.close();
            
            // Volcado del Buffer a Fichero
            LoggerManager.Instance().debug("FILE: "+file.getAbsolutePath());
            // The file is overwritten whole, but only after the full response was read. A failed
            // read leaves the previous file as it was.
            FileOutputStream fos = new FileOutputStream(file);
            OutputStreamWriter oOutputStreamWriter = new OutputStreamWriter(fos,"UTF-8");
            oOutputStreamWriter.append(responseBuffer);
            oOutputStreamWriter.flush();
            oOutputStreamWriter.close();
            fos.flush();
            fos.close();
            sourceConnection.disconnect();
        } 
        catch (MalformedURLException e) { 
            // On error the exception text replaces the return value; the caller tells success
            // apart by comparing it with the URL.
            dataUrl = e.toString();
        } 
        catch (IOException e) { 
            dataUrl = e.toString();
        }
        return dataUrl;
	}

}
