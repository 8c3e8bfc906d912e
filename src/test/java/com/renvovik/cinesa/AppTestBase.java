package com.renvovik.cinesa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.renvovik.cinesa.manager.configuration.impl.ConfigurationManager;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.tasks.impl.updater.UpdaterTask;
import com.renvovik.cinesa.tasks.impl.updater.UpdaterTaskListener;
import com.renvovik.cinesa.ui.BaseActivity;
import com.renvovik.cinesa.ui.BillboardActivity;
import com.renvovik.cinesa.ui.CinemasActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import webservice.WebServiceReplacement;

/**
 * Runs each test in Robolectric with the web-service replacement as the JVM's HTTP proxy and a
 * fresh profile (Robolectric gives every test a new external storage).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Started once and kept for every later test in this JVM, so its request counts add up across
	 * tests.
	 */
	protected static WebServiceReplacement server;

	@Before
	public void startService() throws Exception {
		if (server == null) {
			// Port 0 lets the system pick a free port.
			server = WebServiceReplacement.start(0);
		}
		// Done before every test, not only the first, because serviceDown leaves http.proxyPort on
		// a dead port until this runs again.
		server.useAsProxy();
		setNetwork("MOBILE");
		// Loads the profile from this test's fresh storage into the shared manager.
		ConfigurationManager.Instance().loadUser();
	}

	/** The phone's mobile and Wi-Fi networks, with the named one ("MOBILE", "WIFI" or none) connected. */
	protected static void setNetwork(String connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (String name : new String[] { "MOBILE", "WIFI" }) {
			int type = name.equals("WIFI") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
			boolean on = name.equals(connected);
			NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, type, 0, on,
					on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
			// newInstance takes no type name, so without this getTypeName() would not give
			// "MOBILE" or "WIFI".
			ReflectionHelpers.setField(info, "mTypeName", name);
			shadowOf(cm).setNetworkInfo(type, info);
		}
	}

	/** Points the app's HTTP at a closed port: the service is down until the next test's start. */
	protected static void serviceDown() throws IOException {
		// The port is picked free and closed when the block ends, so nothing listens on it and
		// requests through the proxy fail.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	/** Runs the main looper until the condition holds (20 s at most). */
	protected static void waitFor(BooleanSupplier condition) {
		// 20000 ms, the 20 s limit.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Runs work posted to the main thread; the sleep gives background loaders time to post
			// more.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One more pass, so work posted as the condition became true has run before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the movie once the chosen tab's own list holds it (the previous tab's list may still be found). */
	protected static void tapMovie(Activity screen, String title) {
		waitFor(() -> {
			ListView list = (ListView) screen.findViewById(R.id.lstMovies);
			// The list may not exist yet. The click's result is returned, so an unhandled click
			// keeps the wait going.
			for (int row = 0; list != null && row < list.getCount(); row++)
				if (title.equals(((Movie) list.getItemAtPosition(row)).getTitle()))
					return shadowOf(list).performItemClick(row);
			return false;
		});
	}

	/** Stores the town in the profile and downloads its data as the splash does. */
	protected static void downloadTown(int zone) {
		ConfigurationManager.Instance().getUser().setZone(zone);
		ConfigurationManager.Instance().saveUser();
		// A one-element array, because the listener and the lambda can only capture effectively
		// final locals.
		final boolean[] finished = { false };
		UpdaterTask.Instance().setUpdaterTaskListener(new UpdaterTaskListener() {
			public void onStarted() {
			}

			public void onFinished() {
				finished[0] = true;
			}

			public void onError(String result) {
			}
		});
		UpdaterTask.Instance().update(390, 710);
		waitFor(() -> finished[0]);
	}

	/** Downloads Madrid and opens its billboard as the side menu's Películas does. */
	protected static BillboardActivity openBillboard() {
		downloadTown(28);
		// parameters is a static bundle shared by every screen, so it is cleared first to keep
		// earlier extras out of this intent.
		BaseActivity.parameters.clear();
		BaseActivity.parameters.putString("billboard", "normal");
		return Robolectric.buildActivity(BillboardActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BillboardActivity.class)
						.putExtras(BaseActivity.parameters)).setup().get();
	}

	/** Downloads Madrid and opens its cinemas list as the side menu's Cines does. */
	protected static CinemasActivity openCinemas() {
		downloadTown(28);
		BaseActivity.parameters.clear();
		BaseActivity.parameters.putBoolean("end", true);
		return Robolectric.buildActivity(CinemasActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CinemasActivity.class)
						.putExtras(BaseActivity.parameters)).setup().get();
	}
}
