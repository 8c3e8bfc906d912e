/*
 * Static helpers for an Android app. They check network connectivity, download remote data into a
 * "cinesa" folder on external storage and read it back, and fill movie and schedule detail screens
 * from model objects. They also do small conversions: dates, distances, cinema name/code lookups,
 * classification drawables and triple-DES encryption. Most network and file helpers catch their
 * own exceptions and signal failure through return values (false, null, exception text or "False")
 * plus LoggerManager or EventManager messages. encrypt and decrypt throw to the caller instead.
 * Many methods read the ConfigurationManager, WebserviceManager and LoggerManager singletons, so
 * those must be ready before these helpers are called.
 */
package com.renvovik.cinesa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.http.SslError;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.configuration.impl.ConfigurationManager;
import com.renvovik.cinesa.manager.event.impl.EventManager;
import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;
import com.renvovik.cinesa.model.cinemas.Cinema;
import com.renvovik.cinesa.model.movie.Movie;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class CinesaUtils {

	/**
	 * Lookup table used by bytesToHex: index 0–15 gives the matching uppercase hex digit.
	 */
	protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();

	/**
	 * Comprueba si la red del dispositivo está habilitada
	 * 
	 * @return TRUE si la red está habilitada, de lo contrario devuelve FALSE
	 */
	public static boolean isNetworkEnabled() {

		// Stays false unless some connected network of a recognised type is found.
		boolean result = false;

		// Any exception, such as a null array from getAllNetworkInfo breaking the for-each, ends
		// in false.
		try {
			// Obtenemos el manager de conectividad
			ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

			// Obtenemos información de las redes
			NetworkInfo[] ni = cm.getAllNetworkInfo();

			// Recorremos buscando redes conectadas.
			for (NetworkInfo n : ni) {
				// Type names are compared case-insensitively, and any type other than WIFI,
				// ETHERNET or MOBILE is ignored.
				if ((n.getTypeName().equalsIgnoreCase("WIFI") || n.getTypeName().equalsIgnoreCase("ETHERNET")) && n.isConnected()) {
					// Priorizamos la conectividad WIFI, en caso de encontrarla
					// salimos.
					result = true;
					// Once result is true a later MOBILE match cannot change it, so breaking here
					// only ends the scan early.
					break;
				} else if (n.getTypeName().equalsIgnoreCase("MOBILE") && n.isConnected()) {
					// Si no encontramos conectividad WIFI, nos quedamos con la
					// de datos (3G/2G/Lo que haya).
					result = true;
				}
			}
		} catch (Exception e) {
			// Error grave devolvemos FALSE
			result = false;
		}

		// Devolvemos el resultado
		return result;
	}

	/**
	 * <p>
	 * Comprueba si la red del dispositivo está habilitada, y <b>QUE TIPO DE
	 * RED</b> está habilitada:
	 * </p>
	 * 
	 * @return Según el tipo, devolverá {@link Features#WIFI_ENABLED},
	 *         {@link Features#MOBILE_ENABLED},
	 *         {@link Features#CONNECTION_DISABLED} o
	 *         {@link Features#CONNECTION_ERROR}
	 */
	public static Features isNetworkEnabledByType() {

		// Returned when no connected WIFI or MOBILE network is found in the array.
		Features result = Features.CONNECTION_DISABLED;

		try {
			// Obtenemos el manager de conectividad
			ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

			// Obtenemos información de las redes
			NetworkInfo[] ni = cm.getAllNetworkInfo();

			// Recorremos buscando redes conectadas.
			for (NetworkInfo n : ni) {
				// The first connected WIFI or MOBILE entry in array order wins. If a connected
				// MOBILE entry comes before a connected WIFI one, the result is MOBILE_ENABLED.
				// ETHERNET is not checked here.
				if (n.getTypeName().equalsIgnoreCase("WIFI") && n.isConnected()) {
					result = Features.WIFI_ENABLED;
					break;
				} else if (n.getTypeName().equalsIgnoreCase("MOBILE") && n.isConnected()) {
					result = Features.MOBILE_ENABLED;
					break;
				}
			}
		} catch (Exception e) {
			// Error grave devolvemos CONNECTION_ERROR
			result = Features.CONNECTION_ERROR;
		}

		// Devolvemos el resultado
		return result;
	}

	/**
	 * Downloads the body at DownloadUrl into cinesa/fileName. On success it returns DownloadUrl
	 * itself; on failure it returns the exception's toString text. Callers tell the two apart only
	 * by comparing the result with the URL they passed.
	 */
	public static String DownloadFromUrl(String DownloadUrl, String fileName) {
		String datePattern = "EEE, d MMM yyyy HH:mm:ss 'GMT'";

		String ifModifiedSince = "";

		File sdCard = Environment.getExternalStorageDirectory();

		File dir = new File(sdCard.getAbsolutePath() + "/cinesa");
		File file = new File(dir, fileName);

		if (file.exists()) {
			ifModifiedSince = DateFormat.format(datePattern, file.lastModified()).toString();
		} else {
			// mkdirs creates any missing parent folders. It runs only when the target file does
			// not exist yet.
			dir.mkdirs();
		}

		try {

			URL url = new URL(DownloadUrl);
			HttpURLConnection uc = (HttpURLConnection) url.openConnection();

			LoggerManager.Instance().debug("Ifmodified: " + ifModifiedSince);
			uc.connect();

			String encoding = uc.getContentEncoding();
			LoggerManager.Instance().debug("Encoding: " + encoding);

			String contentType = uc.getContentType();
			LoggerManager.Instance().debug("ContentType: " + contentType);

			LoggerManager.Instance().debug("STATUS CODE: " + uc.getResponseCode());

			// For error status codes HttpURLConnection throws IOException here, which lands in the
			// IOException branch.
			InputStream iStream = uc.getInputStream();

			BufferedInputStream inStream = new BufferedInputStream(iStream);
			ByteArrayBuffer baf = new ByteArrayBuffer(512);
			int current = 0;
			// The whole body is read into memory before the file is opened. A read failure
			// therefore leaves any existing file untouched.
			while ((current = inStream.read()) != -1) {
				baf.append((byte) current);
			}
			inStream.close();

			// Opening the FileOutputStream truncates the previous contents of the file.
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baf.toByteArray());
			fos.flush();
			fos.close();
			uc.disconnect();

			LoggerManager.Instance().info("CinesaUtils: " + DownloadUrl);

			return DownloadUrl;
		} catch (MalformedURLException e) {
			LoggerManager.Instance().error("CinesaUtils: " + e.toString());
			return e.toString();
		} catch (IOException e) {
			LoggerManager.Instance().error("CinesaUtils: " + e.toString());
			return e.toString();
		}
	}

	/**
	 * Adds one tab per title in list order and pairs title i with listeners[i]. listeners must
	 * have at least as many entries as listTitles, or ArrayIndexOutOfBoundsException is thrown
	 * partway through with some tabs already added.
	 */
	public static void createTabs(ActionBar actionBar, List<String> listTitles, TabListener... listeners) {

		List<Tab> tabs = new ArrayList<Tab>(listTitles.size());

		for (String title : listTitles) {
			tabs.add(actionBar.newTab().setText(title));
			// tabs.size() - 1 is the index of the tab just added; for the second title it is 1,
			// which picks listeners[1].
			tabs.get(tabs.size() - 1).setTabListener(listeners[tabs.size() - 1]);
			actionBar.addTab(tabs.get(tabs.size() - 1));
		}
	}

	/**
	 * Opens the calendar's event editor prefilled for an all-day event. initDate is in epoch
	 * milliseconds. startActivity throws ActivityNotFoundException when no app handles the intent.
	 */
	public static void addReminder(Activity act, long initDate, String title, String loc, String description) {

		Intent calIntent = new Intent(Intent.ACTION_EDIT);
		calIntent.setType("vnd.android.cursor.item/event");

		// Begin is initDate minus 43200000 ms, and end is initDate plus one hour. For initDate =
		// 100000000 that gives begin 56800000 and end 103600000.
		calIntent.putExtra("beginTime", initDate - 43200000);
		calIntent.putExtra("allDay", true);

		calIntent.putExtra("endTime", initDate + 1 * 1 * 60 * 60 * 1000);

		calIntent.putExtra("title", title);
		calIntent.putExtra("eventLocation", loc);
		calIntent.putExtra("description", description);

		act.startActivity(calIntent);

	}

	/**
	 * Parses fecha as dd-MM-yyyy first, then as dd/MM/yyyy, and returns epoch ms of local
	 * midnight. If neither pattern parses it returns 0. SimpleDateFormat is lenient by default, so
	 * "31-02-2014" rolls over into March instead of failing.
	 */
	public static long dateInMilliseconds(String fecha) {
		long mills = 0;

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

		Date fechaC;

		try {

			fechaC = sdf.parse(fecha);

			mills = fechaC.getTime();

		} catch (ParseException e) {

		} catch (java.text.ParseException e) {

			// Fallback for slash-separated dates. "05/03/2014" fails the dash pattern and then
			// parses here.
			SimpleDateFormat sdfAux = new SimpleDateFormat("dd/MM/yyyy");

			try {

				fechaC = sdfAux.parse(fecha);

				mills = fechaC.getTime();

			} catch (ParseException e1) {

			} catch (java.text.ParseException e1) {

			}
		}

		return mills;
	}

	/**
	 * Returns the distance from the user's stored location to the cinema in kilometres, rounded to
	 * two decimals. It returns 0 when the user location is treated as unset or when anything
	 * throws.
	 */
	public static float distanceTo(Cinema cinema) {

		String meters = "0";

		try {

			Location user = new Location("user");
			Location cine = new Location("cine");

			user.setLongitude(ConfigurationManager.Instance().getUser().getLongitude());
			user.setLatitude(ConfigurationManager.Instance().getUser().getLatitude());

			// When both coordinates are below 1, as with 0,0, the location is treated as unset.
			if (user.getLongitude() < 1 && user.getLatitude() < 1)
				return Float.valueOf("0");

			cine.setLongitude(cinema.getLongitudeF());
			cine.setLatitude(cinema.getLatitudeF());

			// The format uses the default locale, so a decimal comma can appear; the replace below
			// turns it into a dot for Float.valueOf. Example: 3456.7 m → 3.4567 km → "3,46" in a
			// comma locale → "3.46" → 3.46f.
			DecimalFormat twoDec = new DecimalFormat("##.00");

			Double dist = cine.distanceTo(user) / 1000.00;

			meters = twoDec.format(dist).replace(",", ".");

		} catch (Exception e) {

			LoggerManager.Instance().error("No se ha podido generar la distancia");
		}

		return Float.valueOf(meters);
	}

	/**
	 * Linear search of the cached cinema list. Returns the name of the first cinema with this
	 * code, or "" if none matches.
	 */
	public static String getCinema(int code) {

		String cine = "";

		for (Cinema unCine : WebserviceManager.Instance().getCinemas().getCinemas()) {

			if (unCine.getCode() == code) {
				cine = unCine.getName();
				break;
			}
		}

		return cine;
	}

	/**
	 * Reverse of getCinema(int): exact, case-sensitive name match. Returns 0 when no cinema has
	 * that name.
	 */
	public static int getCinema(String name) {

		int code = 0;

		for (Cinema unCine : WebserviceManager.Instance().getCinemas().getCinemas()) {

			if (unCine.getName().equals(name)) {
				code = unCine.getCode();
				break;
			}
		}

		return code;
	}

	/**
	 * Fills the movie title, cinema and date labels of the scheduler screen. The activity's
	 * content view must already contain these ids; otherwise findViewById returns null and the
	 * resulting exception is only logged.
	 */
	public static void addSchedulerDetail(Activity activity, String date, Movie movie, String cinema) {

		try {

			TextView lblTitulo = (TextView) activity.findViewById(R.id.txtSchedulerActivityMovieTitle);
			lblTitulo.setText(movie.getTitle());

			TextView lblCine = (TextView) activity.findViewById(R.id.txtSchedulerActivityCinemaTitle);
			lblCine.setText(cinema);

			TextView lblFecha = (TextView) activity.findViewById(R.id.txtSchedulerActivityDateTitle);
			lblFecha.setText(date);

		} catch (Exception e) {

			LoggerManager.Instance().error("Error setting data on scheduler detail object: " + e.toString());
		}

	}

	/**
	 * True only when now is later than local midnight at the start of the given dd/MM/yyyy date.
	 * The release day itself therefore already counts as past. Null or unparseable input is logged
	 * and gives false.
	 */
	public static boolean isPast(String fecha) {

		boolean estrenada = false;

		try {

			if (Calendar.getInstance().getTimeInMillis() > new SimpleDateFormat("dd/MM/yyyy").parse(fecha).getTime())
				estrenada = true;

		} catch (Exception e) {

			LoggerManager.Instance().error("Error parseando fecha");
		}

		return estrenada;
	}

	/**
	 * Populates every view of the movie detail screen from movie. An exception at any step is
	 * logged and leaves the views after that step unset.
	 */
	public static void addMovieDetail(Activity activity, Movie movie) {

		try {

			// The advance-purchase label and both observation lines show only for a coming movie
			// with at least one cinema; otherwise all three are hidden.
			if (movie.isComing() && movie.getCinemas() != null && movie.getCinemas().size() > 0) {
				TextView lblAnticipedBuy = (TextView) activity.findViewById(R.id.txtMovieDetailAnticipedBuy);
				lblAnticipedBuy.setVisibility(View.VISIBLE);

				lblAnticipedBuy = (TextView) activity.findViewById(R.id.txtMovieDetailObservations1);
				lblAnticipedBuy.setVisibility(View.VISIBLE);

				lblAnticipedBuy = (TextView) activity.findViewById(R.id.txtMovieDetailObservations2);
				lblAnticipedBuy.setVisibility(View.VISIBLE);
			} else {
				TextView lblAnticipedBuy = (TextView) activity.findViewById(R.id.txtMovieDetailAnticipedBuy);
				lblAnticipedBuy.setVisibility(View.GONE);

				lblAnticipedBuy = (TextView) activity.findViewById(R.id.txtMovieDetailObservations1);
				lblAnticipedBuy.setVisibility(View.GONE);

				lblAnticipedBuy = (TextView) activity.findViewById(R.id.txtMovieDetailObservations2);
				lblAnticipedBuy.setVisibility(View.GONE);
			}

			TextView lblTitle = (TextView) activity.findViewById(R.id.lblMovieDetailTitle);
			lblTitle.setText(movie.getTitle());

			TextView lblValorations = (TextView) activity.findViewById(R.id.lblMovieDetailValorations);
			lblValorations.setText("(" + movie.getNumVotes() + " valoraciones)");

			TextView lblNombreDirector = (TextView) activity.findViewById(R.id.txtMovieDetailDirector);
			lblNombreDirector.setText(movie.getDirectors());

			TextView lblReparto = (TextView) activity.findViewById(R.id.txtMovieDetailActors);
			lblReparto.setText(movie.getActors());

			TextView lblGenero = (TextView) activity.findViewById(R.id.txtMovieDetailGenre);
			lblGenero.setText(movie.getGenre());

			TextView lblDuracion = (TextView) activity.findViewById(R.id.txtMovieDetailDuration);
			lblDuracion.setText(movie.getDurationAsString());

			WebView wbSinopsis = (WebView) activity.findViewById(R.id.webMovieDetailSinopsis);
			// The synopsis is treated as HTML markup and passed with an empty encoding argument.
			wbSinopsis.loadData(movie.getSynopsis(), "text/html", "");

			RatingBar rb = (RatingBar) activity.findViewById(R.id.ratingMovieDetail);
			rb.setRating(movie.getMeanVotes());

			// Not-yet-released movies, including ones whose release date fails to parse, hide
			// rating and vote count and show the release date. Released movies hide the date
			// instead.
			if (!CinesaUtils.isPast(movie.getRelease())) {

				RatingBar rating = (RatingBar) activity.findViewById(R.id.ratingMovieDetail);
				rating.setVisibility(View.GONE);

				TextView lblValoraciones = (TextView) activity.findViewById(R.id.lblMovieDetailValorations);
				lblValoraciones.setVisibility(View.GONE);

				TextView lblFecha = (TextView) activity.findViewById(R.id.lblMovieDetailDate);
				lblFecha.setText(movie.getRelease());

			} else {
				TextView lblFecha = (TextView) activity.findViewById(R.id.lblMovieDetailDate);
				lblFecha.setVisibility(View.GONE);
			}

			ImageLoader imageLoader = ImageLoader.getInstance();

			// The poster URL is built from the movie's image path; Universal Image Loader loads it
			// asynchronously into the ImageView.
			imageLoader.displayImage("http://www.movies.example/" + movie.getImagespath() + "/cartelera.jpg", (ImageView) activity.findViewById(R.id.imgMovieDetailImage));

			// Button text depends on the cinemas list. A null list gives the buy text, an empty
			// list gives the notify-me text, and a non-empty list gives the schedules text.
			if (movie.getCinemas() != null) {
				if (movie.getCinemas().size() == 0) {
					Button boton = (Button) activity.findViewById(R.id.btnMovieDetailAction);
					boton.setText(activity.getString(R.string.cinesa_movie_detail_accion_avisame));
				} else {
					Button boton = (Button) activity.findViewById(R.id.btnMovieDetailAction);
					boton.setText(activity.getString(R.string.cinesa_movie_detail_accion_horarios));
				}
			} else {
				Button boton = (Button) activity.findViewById(R.id.btnMovieDetailAction);
				boton.setText(activity.getString(R.string.cinesa_movie_detail_accion_comprar));
			}

			ImageView imgRate = ((ImageView) activity.findViewById(R.id.imgMovieDetailClassification));

			// Uses the detail-screen drawables. Codes not in getClasificationResource's table
			// yield 0.
			int codeRate = getClasificationResource(movie.getRateId(), true);
			imgRate.setImageResource(codeRate);

		} catch (Exception e) {

			LoggerManager.Instance().error("Error setting data on movie detail object: " + e.toString());
		}

	}

	/**
	 * Turns JavaScript off and installs a client that cancels any page load with an SSL error. It
	 * replaces any client set earlier and returns the same WebView for chaining.
	 */
	public static WebView openWebView(WebView webView) {

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(false);
		
		// Calling handler.cancel() means pages with certificate errors are not shown at all.
		webView.setWebViewClient(new WebViewClient() {
			@Override
		    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		        handler.cancel();
		    }
		});


		return webView;
	}

	/**
	 * Returns the response body as one string, or the literal "False" on a malformed URL or I/O
	 * error. A body that is itself "False" looks the same as a failure.
	 */
	public static String fromUrl(String url) {

		try {

			LoggerManager.Instance().debug("fromURL: " + url);

			String inputLine;
			String response = "";

			URL address = new URL(url);
			URLConnection connection = address.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			// readLine drops line terminators, so a body "a\nb" comes back as "ab".
			while ((inputLine = in.readLine()) != null)
				response += inputLine;
			in.close();

			return response;

		} catch (MalformedURLException e) {

			return "False";

		} catch (IOException e) {

			return "False";
		}

	}

	/**
	 * Reads cinesa/fileName and joins its lines without separators, returning null on any failure.
	 * The folder is created if missing.
	 */
	public static String fromFile(String fileName) {

		String ret = null;
		String output = "";
		File textFile = null;

		File sdCard = Environment.getExternalStorageDirectory();

		File dir = new File(sdCard.getAbsolutePath() + "/cinesa");

		if (!dir.exists()) {
			// si no existe se crea la carpeta
			dir.mkdir();
		}

		try {

			textFile = new File(dir, fileName);
			FileInputStream fIn = new FileInputStream(textFile);

			InputStreamReader archivo = new InputStreamReader(fIn);
			BufferedReader br = new BufferedReader(archivo);

			StringBuilder sb = new StringBuilder();

			while ((output = br.readLine()) != null) {

				sb.append(output);
			}

			fIn.close();

			ret = sb.toString();

		} catch (FileNotFoundException e) {
			// A missing file, like the generic Exception branch below, also makes
			// ConfigurationManager fetch and save the user. The IOException branch does not.
			LoggerManager.Instance().error("CinesaUtils: File [" + fileName + "] not found");
			ConfigurationManager.Instance().getUser();
			ConfigurationManager.Instance().saveUser();
		} catch (IOException e) {
			LoggerManager.Instance().error("CinesaUtils: File [" + fileName + "] IO error");
		} catch (Exception e) {
			LoggerManager.Instance().error("Excepcion rara");
			ConfigurationManager.Instance().getUser();
			ConfigurationManager.Instance().saveUser();
		}

		return ret;

	}

	/**
	 * Serialises data to JSON with Gson and overwrites cinesa/fileName. Returns false only when
	 * the file cannot be opened. The output can be read back with fromFile.
	 */
	public static boolean toFile(Object data, String fileName) {
		try {

			File sdCard = Environment.getExternalStorageDirectory();
			File dir = new File(sdCard.getAbsolutePath() + "/cinesa");

			if (!dir.exists()) {
				// si no existe se crea la carpeta
				dir.mkdir();
			}

			File myFile = new File(dir, fileName);

			PrintWriter output = new PrintWriter(myFile);
			output.print(new Gson().toJson(data));
			output.close();

			return true;

		} catch (FileNotFoundException e) {
			LoggerManager.Instance().error("CinesaUtils: File [" + fileName + "] not found");
			return false;
		}
	}

	/**
	 * Same as toFile(Object, String), fixed to the current ConfigurationManager user and the file
	 * profile.json.
	 */
	public static boolean toFile() {
		try {

			File sdCard = Environment.getExternalStorageDirectory();
			File dir = new File(sdCard.getAbsolutePath() + "/cinesa");

			if (!dir.exists()) {
				// si no existe se crea la carpeta
				dir.mkdir();
			}

			File myFile = new File(dir, "profile.json");

			PrintWriter output = new PrintWriter(myFile);
			output.print(new Gson().toJson(ConfigurationManager.Instance().getUser()));
			output.close();

			return true;

		} catch (FileNotFoundException e) {
			LoggerManager.Instance().error("[tofile] CinesaUtils: File [profile.json] not found");
			return false;
		}
	}

	/**
	 * Runs the download on a new background thread, so the caller returns at once. The parameters
	 * are final so the anonymous thread can capture them.
	 */
	public static void downloadBillboardReleaseImage(final int DISPLAY_WIDTH, final int DISPLAY_HEIGHT) {
		Thread thread = new Thread() {

			public void run() {

				LoggerManager.Instance().debug("Descargando imagen de cartelera...");

				// get(0) sits outside the try, so an empty priority list throws
				// IndexOutOfBoundsException out of run instead of being logged.
				Movie m = WebserviceManager.Instance().getBillboard().getMoviesOrderedByPriority().get(0);

				try {

					CinesaUtils.saveBillboardImage("http://www.movies.example/" + m.getImagespath() + "/cartelera_full.jpg", DISPLAY_WIDTH, DISPLAY_HEIGHT);

				} catch (Exception e) {
					LoggerManager.Instance().error("No se ha podido recuperar la imagen de la cartelera");
				}
			}
		};

		thread.start();
	}

	/**
	 * Decodes the image at urlPath, scales it to exactly the given width and height, and saves it
	 * as JPEG at quality 80 to cinesa/cartelera2.jpg. Any exception gives false. That includes a
	 * null bitmap from an undecodable stream, which makes createScaledBitmap throw.
	 */
	public static boolean saveBillboardImage(String urlPath, int DISPLAY_WIDTH, int DISPLAY_HEIGHT) {
		try {

			URL url = new URL(urlPath);
			URLConnection ucon = url.openConnection();

			// obtencion de la imagen
			File sdCard = Environment.getExternalStorageDirectory();

			File dir = new File(sdCard.getAbsolutePath() + "/cinesa");

			if (!dir.exists()) {
				// si no existe se crea la carpeta
				dir.mkdir();
			}

			File f = new File(dir, "cartelera2.jpg");
			InputStream is = new BufferedInputStream(url.openStream());

			Bitmap mp = BitmapFactory.decodeStream(is);

			// Width and height are forced, so the aspect ratio is not kept; true turns on
			// filtering for smoother scaling.
			Bitmap imagen = Bitmap.createScaledBitmap(mp, DISPLAY_WIDTH, DISPLAY_HEIGHT, true);
			OutputStream outStream = null;

			outStream = new FileOutputStream(f);
			imagen.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
			// recycle frees the scaled bitmap's pixels and must come after compress, which still
			// reads them.
			imagen.recycle();
			outStream.flush();
			outStream.close();
			is.close();
			mp = null;

			return true;

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sends a HEAD carrying If-Modified-Since, which is an empty value when no local copy exists.
	 * It then GETs the body and streams it into cinesa/path. Failures post the generic web-service
	 * error and return false; a partly written file can remain.
	 */
	public static boolean toFile(String path, String urlPath) {

		String datePattern = "EEE, d MMM yyyy HH:mm:ss 'GMT'";
		String headerName = "If-Modified-Since";
		String ifModifiedSince = "";

		File sdCard = Environment.getExternalStorageDirectory();

		File dir = new File(sdCard.getAbsolutePath() + "/cinesa");

		if (!dir.exists()) {
			// si no existe se crea la carpeta
			dir.mkdir();
		}

		final File file = new File(dir, path);

		if (file.exists()) {
			ifModifiedSince = DateFormat.format(datePattern, file.lastModified()).toString();
		}

		try {

			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(urlPath);

			HttpHead head = new HttpHead(urlPath);
			// When the file exists, the header value is the local file's last-modified time
			// formatted with datePattern.
			head.addHeader(headerName, ifModifiedSince);

			HttpResponse resp = client.execute(head);

			int respCode = resp.getStatusLine().getStatusCode();

			LoggerManager.Instance().debug("STATUS CODE: " + resp.getStatusLine().getStatusCode());

			HttpResponse resp2 = client.execute(get);

			InputStream iStream = resp2.getEntity().getContent();

			FileOutputStream fos = new FileOutputStream(file);

			int buffersize = 1024;
			byte buffer[] = new byte[buffersize];
			int read;

			// Copies in 1024-byte chunks, writing only the `read` bytes actually returned by each
			// call.
			while ((read = iStream.read(buffer)) != -1)
				fos.write(buffer, 0, read);
			iStream.close();

			fos.flush();
			fos.close();

			LoggerManager.Instance().info("File: " + path + " saved");
			LoggerManager.Instance().info("Saved: " + file.getAbsolutePath());

			return true;

		} catch (Exception e) {

			EventManager.Instance().message(R.string.ws_generic_error);
			return false;
		}
	}

	/**
	 * Parses val as a URI and delegates to toReader(URI). A syntax error posts the generic error
	 * and returns null.
	 */
	public static Reader toReader(String val) {

		Reader reader = null;

		try {
			LoggerManager.Instance().debug(val);
			URI url = new URI(val);
			reader = toReader(url);
		} catch (URISyntaxException e) {

			EventManager.Instance().message(R.string.ws_generic_error);
		}

		return reader;
	}

	/**
	 * Returns a Reader over the GET response body, or null after posting the generic error on any
	 * failure. The caller owns the reader and must close it.
	 */
	public static Reader toReader(URI val) {

		Reader reader = null;

		Date date = Calendar.getInstance().getTime();
		String datePattern = "EEE, d MMM yyyy HH:mm:ss 'GMT'";
		String headerName = "If-Modified-Since";

		try {

			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(val);

			HttpHead head = new HttpHead(val);
			// The HEAD's If-Modified-Since value is the current time, formatted with datePattern.
			String ifModifiedSince = DateFormat.format(datePattern, date).toString();
			head.addHeader(headerName, ifModifiedSince);

			HttpResponse resp = client.execute(head);

			int respCode = resp.getStatusLine().getStatusCode();

			HttpResponse resp2 = client.execute(get);

			InputStream iStream = resp2.getEntity().getContent();

			// InputStreamReader uses the platform default charset, not any charset from the
			// response headers.
			reader = new InputStreamReader(iStream);

		} catch (Exception e) {

			EventManager.Instance().message(R.string.ws_generic_error);
		}

		return reader;
	}

	/**
	 * Turns null into the four-letter text "null" and returns any other string unchanged.
	 */
	public static String sanitizeString(String value) {

		return (value == null) ? "null" : value;

	}

	/**
	 * Returns the largest power of two by which both halved dimensions can still be divided and
	 * stay above the request. Example: outHeight 2000, outWidth 1000, request 300x300. Halves are
	 * 1000 and 500. With 1 both exceed 300, so it becomes 2. With 2, 250 is not above 300, so 2 is
	 * returned and the decode is 1000x500.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Two-pass decode. The first pass reads only the bounds, with no pixel allocation; the second
	 * decodes with the computed inSampleSize.
	 */
	public static Bitmap decodeSampledBitmapFromResource(int resId, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), resId, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// inJustDecodeBounds must be false before this call, or decodeResource would again return
		// null with bounds only.
		return BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), resId, options);
	}

	public static boolean validateEmail(String email) {
		if (email == null) {
			return false;
		} else {
			Pattern pattern;
			Matcher matcher;
			final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*" + "(\\.[A-Za-z]{2,})$";
			pattern = Pattern.compile(EMAIL_PATTERN);
			matcher = pattern.matcher(email);
			return matcher.matches();
		}
	}

	/**
	 * Any non-null, non-empty string passes, including one made only of spaces.
	 */
	public static boolean validatePassword(String password) {
		boolean result = false;

		if (password != null && !password.equals("")) {
			result = true;
		}

		return result;
	}

	/**
	 * Clears the callback of this view's background drawable only; child views are not visited. A
	 * null view throws NullPointerException.
	 */
	@SuppressWarnings("deprecation")
	public static void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
	}

	/**
	 * Maps a classification code to a drawable: listado_* when detailView is false, detalle_* when
	 * true. The same twelve codes are handled in both switches, and any other code returns 0.
	 */
	public static int getClasificationResource(int classification, boolean detailView) {

		int result = 0;

		if (!detailView) {

			switch (classification) {

			case 21:
				result = R.drawable.listado_21;
				break;

			case 22:
				result = R.drawable.listado_22;
				break;

			case 28:
				result = R.drawable.listado_28;
				break;

			case 29:
				result = R.drawable.listado_29;
				break;

			case 31:
				result = R.drawable.listado_31;
				break;

			case 32:
				result = R.drawable.listado_32;
				break;

			case 1:
				result = R.drawable.listado_1;
				break;

			case 2:
				result = R.drawable.listado_2;
				break;

			case 3:
				result = R.drawable.listado_3;
				break;

			case 4:
				result = R.drawable.listado_4;
				break;

			case 6:
				result = R.drawable.listado_6;
				break;

			case 7:
				result = R.drawable.listado_7;
				break;

			}
		}

		else {
			switch (classification) {

			case 21:
				result = R.drawable.detalle_21;
				break;

			case 22:
				result = R.drawable.detalle_22;
				break;

			case 28:
				result = R.drawable.detalle_28;
				break;

			case 29:
				result = R.drawable.detalle_29;
				break;

			case 31:
				result = R.drawable.detalle_31;
				break;

			case 32:
				result = R.drawable.detalle_32;
				break;

			case 1:
				result = R.drawable.detalle_1;
				break;

			case 2:
				result = R.drawable.detalle_2;
				break;

			case 3:
				result = R.drawable.detalle_3;
				break;

			case 4:
				result = R.drawable.detalle_4;
				break;

			case 6:
				result = R.drawable.detalle_6;
				break;

			case 7:
				result = R.drawable.detalle_7;
				break;
			}
		}

		return result;
	}

	/**
	 * Builds a 24-byte triple-DES key from the MD5 digest of clave and encrypts the UTF-8 bytes of
	 * message. It returns the ciphertext as uppercase hex and throws on any failure. ECB with
	 * PKCS5 padding always yields whole 8-byte blocks: a 5-byte message gives 8 bytes, or 16 hex
	 * characters.
	 */
	public static String encrypt(String message, String clave) throws Exception {

		final MessageDigest md = MessageDigest.getInstance("md5");
		final byte[] digestOfPassword = md.digest(clave.getBytes("utf-8"));
		final byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);

		// copyOf pads the 16-byte digest with zeros to 24 bytes. This loop overwrites bytes 16–23
		// with bytes 0–7, so the key is K1, K2, K1.
		for (int j = 0, k = 16; j < 8; j++, k++)
			keyBytes[k] = keyBytes[j];

		final SecretKey key = new SecretKeySpec(keyBytes, "DESede");
		final Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");

		cipher.init(Cipher.ENCRYPT_MODE, key);

		final byte[] plainTextBytes = message.getBytes("utf-8");
		final byte[] cipherText = cipher.doFinal(plainTextBytes);

		final String encodedCipherText = bytesToHex(cipherText);

		return encodedCipherText;
	}

	/**
	 * Derives the key exactly as encrypt does, so the same clave is required. The input is treated
	 * as Base64 text. Bad Base64, a length that is not a multiple of 8 or a wrong key throw to the
	 * caller.
	 */
	public static String decrypt(String message, String clave) throws Exception {

		final MessageDigest md = MessageDigest.getInstance("md5");
		final byte[] digestOfPassword = md.digest(clave.getBytes("utf-8"));
		final byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);

		for (int j = 0, k = 16; j < 8; j++, k++)
			keyBytes[k] = keyBytes[j];

		final SecretKey key = new SecretKeySpec(keyBytes, "DESede");
		final Cipher decipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");

		decipher.init(Cipher.DECRYPT_MODE, key);

		final byte[] decodedValue = Base64.decode(message.getBytes(), Base64.DEFAULT);
		final byte[] decryptedValue = decipher.doFinal(decodedValue);

		final String decryptedString = new String(decryptedValue, "UTF-8");

		return decryptedString;
	}

	/**
	 * Writes two uppercase hex characters per byte, high nibble first. For (byte) 0xAF, v = 175,
	 * 175 >>> 4 = 10 gives 'A' and 175 & 0x0F = 15 gives 'F'.
	 */
	public static String bytesToHex(byte[] bytes) {

		char[] hexChars = new char[bytes.length * 2];

		for (int j = 0; j < bytes.length; j++) {

			// The & 0xFF mask undoes sign extension. Without it a byte such as -81 would shift to
			// a negative index.
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];

		}

		String salida = new String(hexChars);

		return salida;
	}

	/**
	 * Fetches text with fromUrl, decrypts it with clave and writes the plaintext to cinesa/path.
	 * If the fetch fails, fromUrl's "False" goes into decrypt, which throws, so the generic error
	 * is posted and false returned.
	 */
	public static boolean decryptToFile(String path, String urlPath, String clave) {

		final String datePattern = "EEE, d MMM yyyy HH:mm:ss 'GMT'";

		String ifModifiedSince = "";

		File sdCard = Environment.getExternalStorageDirectory();

		File dir = new File(sdCard.getAbsolutePath() + "/cinesa");

		if (!dir.exists()) {
			// si no existe se crea la carpeta
			dir.mkdir();
		}

		final File file = new File(dir, path);

		if (file.exists()) {
			ifModifiedSince = DateFormat.format(datePattern, file.lastModified()).toString();
		}

		String encriptado = fromUrl(urlPath);
		String desencriptado = null;
		FileOutputStream output = null;

		try {

			desencriptado = decrypt(encriptado, clave);

			output = new FileOutputStream(file);
			// getBytes uses the platform default charset to encode the decrypted string.
			output.write(desencriptado.getBytes());

			LoggerManager.Instance().info("File: " + path + " saved");
			LoggerManager.Instance().info("Saved: " + file.getAbsolutePath());

			return true;

		} catch (Exception ex) {

			EventManager.Instance().message(R.string.ws_generic_error);

		} finally {

			// The finally block also runs after the return true above. A close failure then posts
			// the generic error but the method still returns true.
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException ex) {
				EventManager.Instance().message(R.string.ws_generic_error);
			}
		}

		return false;
	}

	/**
	 * Returns the decrypted text, or null after posting the generic error when the fetch or
	 * decryption fails.
	 */
	public static String decryptFromUrl(String urlPath, String clave) {

		String encriptado = fromUrl(urlPath);
		String desencriptado = null;

		try {

			desencriptado = decrypt(encriptado, clave);

		} catch (Exception ex) {

			EventManager.Instance().message(R.string.ws_generic_error);
		}

		return desencriptado;
	}
}
