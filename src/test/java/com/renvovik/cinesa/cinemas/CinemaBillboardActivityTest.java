/*
 * Tests the single-cinema billboard that a tap in the cinemas list opens: its movie and session
 * tabs, its state after recreation and a session that fails to load. open hands back the intent
 * the real cinemas list started, so every billboard here is built from the extras that list puts
 * in. rows flattens a list's items into one string, so a whole list compares in one assertion.
 */
package com.renvovik.cinesa.cinemas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovik.cinesa.AppTestBase;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.ui.BaseActivity;
import com.renvovik.cinesa.ui.CinemaBillboardActivity;
import com.renvovik.cinesa.ui.CinemasActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CinemaBillboardActivityTest extends AppTestBase {

	/** Cines Plaza Norte, tapped in the cinemas list, opens its billboard: its movies, then today's sessions by time. */
	@Test
	public void showsTheCinemasMoviesAndSessionTimes() {
		// Row 0 of the cinemas list is Cines Plaza Norte, whose criteria carry cinema id 101.
		Intent next = open(0);
		assertEquals(101, ((Criteria) next.getParcelableExtra("criteria")).getIdCinema());
		CinemaBillboardActivity billboard = Robolectric.buildActivity(CinemaBillboardActivity.class, next).setup().get();

		ListView movies = (ListView) billboard.findViewById(R.id.lstMovies);
		waitFor(() -> movies.getChildCount() > 0);
		assertEquals("Amanecer en Sevilla, El Faro del Norte, Los Ríos Perdidos, Órbita Cero, Viaje al Sur", rows(movies, false));

		// The session tab puts a new list view in place, so the wait compares references with the
		// movie list and does not count the old list's rows again.
		BaseActivity.getBar().getTabAt(1).select();
		waitFor(() -> billboard.findViewById(R.id.lstMovies) != movies
				&& ((ListView) billboard.findViewById(R.id.lstMovies)).getChildCount() > 0);
		ListView sessions = (ListView) billboard.findViewById(R.id.lstMovies);
		// Sessions are ordered by hour, and a movie gets one row per session: Amanecer en Sevilla
		// at 17:00 and 20:15, El Faro del Norte at 18:00 and 22:30.
		assertEquals("16:00 Los Ríos Perdidos, 17:00 Amanecer en Sevilla, 18:00 El Faro del Norte, 19:30 Órbita Cero, "
				+ "20:15 Amanecer en Sevilla, 22:30 El Faro del Norte", rows(sessions, true));
		// On a session row, the hour is shown in the movie_letter view.
		assertEquals("16:00", ((TextView) sessions.getChildAt(0).findViewById(R.id.movie_letter)).getText().toString());
	}

	/** Recreated with its state (e.g. on rotation), the billboard keeps a single promotions banner, still Río's. */
	@Test
	public void aRecreatedBillboardKeepsOnePromotionsBanner() {
		// Row 1 is Cines Río.
		ActivityController<CinemaBillboardActivity> billboard = Robolectric.buildActivity(CinemaBillboardActivity.class, open(1)).setup();
		billboard.recreate();
		// recreate destroys the activity and rebuilds it from saved state; one child means the
		// banner was not added a second time.
		assertEquals(1, ((ViewGroup) billboard.get().findViewById(R.id.promos_content)).getChildCount());
		waitFor(() -> billboard.get().findViewById(R.id.cinesaplanObject).getVisibility() == View.VISIBLE);
		assertEquals("Cines Río", ((TextView) billboard.get().findViewById(R.id.txtBillboardFragmentCinemaTitle)).getText().toString());
	}

	/** With the service down, a tapped session says so and its loading dialog closes. */
	@Test
	public void aSessionThatCannotBeLoadedSaysSoAndClosesTheDialog() throws Exception {
		CinemaBillboardActivity billboard = Robolectric.buildActivity(CinemaBillboardActivity.class, open(0)).setup().get();
		ListView movies = (ListView) billboard.findViewById(R.id.lstMovies);
		waitFor(() -> movies.getChildCount() > 0);
		BaseActivity.getBar().getTabAt(1).select();
		waitFor(() -> billboard.findViewById(R.id.lstMovies) != movies
				&& ((ListView) billboard.findViewById(R.id.lstMovies)).getChildCount() > 0);
		// The service goes down only after both lists have loaded, so only the tapped session's
		// request fails; the proxy port stays closed until the next test's startService.
		serviceDown();
		// Clearing earlier toasts keeps an old toast from satisfying the wait below.
		ShadowToast.reset();
		shadowOf((ListView) billboard.findViewById(R.id.lstMovies)).performItemClick(0);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast text is the assertion's message, so a failure shows what was said.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("ERROR: "));
		assertFalse(BaseApplication.PROGRESS_DIALOG.isShowing());
	}

	/** Opens the cinemas list and taps the cinema in the row: the intent for its billboard. */
	private static Intent open(int row) {
		CinemasActivity cinemas = openCinemas();
		ListView list = (ListView) cinemas.findViewById(R.id.lstOtherCinemas);
		// Madrid has three cinemas, so three laid-out rows means the list is complete.
		waitFor(() -> list.getChildCount() == 3);
		shadowOf(list).performItemClick(row);
		// peek leaves the intent queued, so the get below can take it.
		waitFor(() -> shadowOf(cinemas).peekNextStartedActivity() != null);
		return shadowOf(cinemas).getNextStartedActivity();
	}

	/** The list's movies as "title" or "hour title", comma separated. */
	private static String rows(ListView list, boolean hours) {
		// Uses getCount, so rows that are not laid out are read too.
		String[] rows = new String[list.getCount()];
		for (int i = 0; i < rows.length; i++) {
			Movie movie = (Movie) list.getItemAtPosition(i);
			rows[i] = (hours ? movie.getHour() + " " : "") + movie.getTitle();
		}
		return String.join(", ", rows);
	}
}
