/*
 * Tests what SplashActivity does on launch. On a first run it offers towns, stores the choice and
 * restarts itself; without a network it gives up. On later runs it downloads the data and opens
 * the billboard, or opens a movie named in a link. launch turns any intent into an explicit one
 * for SplashActivity. read parses the JSON files the app saved under external storage. ids lets
 * one test compare the general billboard with a cinema's own billboard file. One test drives
 * UpdaterTask directly through its listener.
 */
package com.renvovik.cinesa.splash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvovik.cinesa.AppTestBase;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.configuration.impl.ConfigurationManager;
import com.renvovik.cinesa.model.billboard.Billboard;
import com.renvovik.cinesa.model.cinemas.Cinemas;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.model.movie.MovieCinema;
import com.renvovik.cinesa.tasks.impl.updater.UpdaterTask;
import com.renvovik.cinesa.tasks.impl.updater.UpdaterTaskListener;
import com.renvovik.cinesa.ui.BillboardActivity;
import com.renvovik.cinesa.ui.MovieActivity;
import com.renvovik.cinesa.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SplashActivityTest extends AppTestBase {

	/**
	 * The intent a home-screen launch sends.
	 */
	private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	private static SplashActivity launch(Intent intent) {
		// The intent is copied before its class is set, so a VIEW link or the launcher intent
		// starts SplashActivity the same way.
		return Robolectric.buildActivity(SplashActivity.class,
				new Intent(intent).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup().get();
	}

	private static <T> T read(String fileName, Class<T> type) throws Exception {
		// The app's saved data lives in a cinesa folder under external storage; try-with-resources
		// closes the reader even when Gson throws.
		try (Reader reader = new FileReader(new File(Environment.getExternalStorageDirectory(), "cinesa/" + fileName))) {
			return new Gson().fromJson(reader, type);
		}
	}

	/**
	 * Returns the ids of movies with a session at the cinema, or of every movie with any session
	 * when cinema is 0.
	 */
	private static List<String> ids(Billboard billboard, int cinema) {
		List<String> ids = new ArrayList<String>();
		for (Movie m : billboard.getMovies()) {
			for (MovieCinema mc : m.getCinemas()) {
				if (cinema == 0 || mc.getCinemaId() == cinema) {
					ids.add(m.getIdMovie());
					// Stops after the first matching session, so each movie appears once, in
					// billboard order.
					break;
				}
			}
		}
		return ids;
	}

	@Test
	public void firstLaunchOffersTownsStoresTheChoiceDownloadsItsDataAndOpensTheBillboard() throws Exception {
		SplashActivity splash = launch(LAUNCHER);

		AlertDialog towns = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Selecciona una población", shadowOf(towns).getTitle().toString());
		assertArrayEquals(new CharSequence[] { "Madrid", "Valencia" }, shadowOf(towns).getItems());
		// Item 1 is Valencia, whose zone 46 must land in the saved profile.
		shadowOf(towns.getListView()).performItemClick(1);

		assertEquals(46, read("profile.json", JsonObject.class).get("zone").getAsInt());
		// Once a town is chosen, the splash finishes and starts itself again rather than going on.
		assertTrue(splash.isFinishing());
		Intent restart = shadowOf(splash).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());

		// The restarted splash sees the stored town, downloads its data and only then opens the
		// billboard, hence the wait.
		final SplashActivity returning = launch(restart);
		waitFor(() -> shadowOf(returning).peekNextStartedActivity() != null);
		Intent next = shadowOf(returning).getNextStartedActivity();
		assertEquals(BillboardActivity.class.getName(), next.getComponent().getClassName());

		assertEquals(201, read("cines.json", Cinemas.class).getCinemas().get(0).getCode());
		assertEquals(1, read("cines.json", Cinemas.class).getCinemas().size());
		Billboard billboard = read("cartelera.json", Billboard.class);
		assertFalse(billboard.getMovies().isEmpty());
		// The cinema file must hold the same movies, in the same order, as the general billboard's
		// movies shown at cinema 201.
		assertEquals(ids(billboard, 201), ids(read("billboard-cinema-201.json", Billboard.class), 0));
		// Nothing is saved for cinema 101, which is not among this town's cinemas.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "cinesa/billboard-cinema-101.json").exists());
		// The time of the last load is stored once the download ends.
		assertTrue(read("profile.json", JsonObject.class).get("ultimaCarga").getAsLong() > 0);
	}

	@Test
	public void firstUseWithoutNetworkSaysSoAndCloses() throws Exception {
		setNetwork(null);
		// No network: nothing answers the app's requests.
		serviceDown();
		SplashActivity splash = launch(LAUNCHER);

		assertEquals("El primer uso requiere conexión a internet", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
		// Neither the towns dialog nor any next screen appears; the toast is the only output.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	/** A download the service does not answer reaches the listener's onError before onFinished. */
	@Test
	public void anUpdateWithTheServiceDownReportsTheError() throws Exception {
		ConfigurationManager.Instance().getUser().setZone(28);
		// The listener may be called off the test thread, so the list is synchronized.
		List<String> events = Collections.synchronizedList(new ArrayList<String>());
		UpdaterTask.Instance().setUpdaterTaskListener(new UpdaterTaskListener() {
			public void onStarted() {
			}

			public void onFinished() {
				events.add("finished");
			}

			public void onError(String result) {
				events.add("error");
			}
		});
		serviceDown();
		UpdaterTask.Instance().update(390, 710);
		waitFor(() -> events.contains("finished"));
		// onError must come first, so it is element 0 by the time onFinished has been recorded.
		assertEquals("error", events.get(0));
	}

	@Test
	public void aMovieLinkOpensThatMovieAndAnUnknownIdTheBillboard() {
		downloadTown(28);
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.cinesa.es/3102/el-faro-del-norte"));
		// The manifest routes the movie link to SplashActivity, which the resolver must confirm
		// before the launch.
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
		assertEquals(SplashActivity.class.getName(), target.activityInfo.name);

		// The first path segment, 3102, is the movie id; the movie screen built from the intent
		// must show that film.
		Intent next = shadowOf(launch(link)).getNextStartedActivity();
		assertEquals(MovieActivity.class.getName(), next.getComponent().getClassName());
		Activity movie = Robolectric.buildActivity(MovieActivity.class, next).setup().get();
		assertEquals("El Faro del Norte", ((TextView) movie.findViewById(R.id.lblMovieDetailTitle)).getText().toString());

		// An id with no movie in the billboard falls back to the billboard.
		next = shadowOf(launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.cinesa.es/9999")))).getNextStartedActivity();
		assertEquals(BillboardActivity.class.getName(), next.getComponent().getClassName());
	}

	/** A link with the movie id in its query opens that movie once the data is loaded, and one without id the billboard. */
	@Test
	public void aLinkWithTheIdInItsQueryOpensThatMovie() {
		downloadTown(28);
		SplashActivity splash = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.cinesa.es/?utm_source=web&id=3102")));
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MovieActivity.class.getName(), next.getComponent().getClassName());
		// The movie reaches MovieActivity as a Parcelable extra with the title of movie 3102.
		assertEquals("El Faro del Norte", ((Movie) next.getParcelableExtra("movie")).getTitle());

		SplashActivity noId = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.cinesa.es/?utm_source=web")));
		waitFor(() -> shadowOf(noId).peekNextStartedActivity() != null);
		// Without an id parameter, other query parameters alone open the billboard.
		assertEquals(BillboardActivity.class.getName(), shadowOf(noId).getNextStartedActivity().getComponent().getClassName());
	}
}
