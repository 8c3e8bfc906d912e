/*
 * Checks the movie screens opened from one cinema's own billboard. openFromCinemaBillboard goes
 * from the cinemas list to that cinema's billboard, picks a tab, taps a movie and returns the
 * intent the billboard started, and each test builds its screen from that intent. Tab 0 leads to
 * MovieActivity, whose Horarios button opens the scheduler for that cinema and movie. Tab 1 leads
 * to SessionMovieActivity, whose Comprar button starts a view intent for the session.
 */
package com.renvovik.cinesa.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovik.cinesa.AppTestBase;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.ui.BaseActivity;
import com.renvovik.cinesa.ui.CinemaBillboardActivity;
import com.renvovik.cinesa.ui.CinemasActivity;
import com.renvovik.cinesa.ui.MovieActivity;
import com.renvovik.cinesa.ui.SchedulerActivity;
import com.renvovik.cinesa.ui.SessionMovieActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CinemaBillboardMovieTest extends AppTestBase {

	/** From Cines Plaza Norte's billboard, "Horarios" loads that cinema's showtimes of the movie; Back returns to that billboard. */
	@Test
	public void horariosFromACinemaBillboardOpensThatCinemasShowtimes() {
		Intent intent = openFromCinemaBillboard(0, "Amanecer en Sevilla", MovieActivity.class);
		MovieActivity movie = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
		assertEquals("Horarios", ((TextView) movie.findViewById(R.id.btnMovieDetailAction)).getText().toString());
		movie.findViewById(R.id.btnMovieDetailAction).performClick();
		waitFor(() -> shadowOf(movie).peekNextStartedActivity() != null);
		Intent next = shadowOf(movie).getNextStartedActivity();
		assertEquals(SchedulerActivity.class.getName(), next.getComponent().getClassName());
		// The criteria parcelable carries the ids the scheduler uses: cinema 101 and movie 3101.
		Criteria criteria = next.getParcelableExtra("criteria");
		assertEquals(101, criteria.getIdCinema());
		assertEquals("3101", criteria.getMovie().getIdMovie());
		SchedulerActivity scheduler = Robolectric.buildActivity(SchedulerActivity.class, next).setup().get();
		assertEquals("Cines Plaza Norte", ((TextView) scheduler.findViewById(R.id.txtSchedulerActivityCinemaTitle)).getText().toString());
		// The most recent dialog must no longer be showing once the scheduler is set up.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Back, on a screen built from the same intent, must start CinemaBillboardActivity, the
		// class the helper found as previousClassName.
		MovieActivity again = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
		again.onBackPressed();
		assertEquals(CinemaBillboardActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/** A session of the cinema's billboard opens SessionMovieActivity with the movie and that session's buy link. */
	@Test
	public void sessionFromACinemaBillboardShowsTheMovieAndBuysThatSession() {
		Intent intent = openFromCinemaBillboard(1, "Amanecer en Sevilla", SessionMovieActivity.class);
		SessionMovieActivity movie = Robolectric.buildActivity(SessionMovieActivity.class, intent).setup().get();
		assertEquals("Amanecer en Sevilla", ((TextView) movie.findViewById(R.id.lblMovieDetailTitle)).getText().toString());
		assertEquals("(24 valoraciones)", ((TextView) movie.findViewById(R.id.lblMovieDetailValorations)).getText().toString());
		assertEquals("Comprar", ((TextView) movie.findViewById(R.id.btnMovieDetailAction)).getText().toString());
		movie.findViewById(R.id.btnMovieDetailAction).performClick();
		Intent buy = shadowOf(movie).getNextStartedActivity();
		// The buy intent is ACTION_VIEW on a URI whose cine and hora query parameters give the
		// cinema and the session time, here 101 and 17:00.
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals("101", buy.getData().getQueryParameter("cine"));
		assertEquals("17:00", buy.getData().getQueryParameter("hora"));
	}

	/** Opens Cines Plaza Norte's billboard from the cinemas list, and on the tab taps the movie's first row: the intent that starts. */
	private static Intent openFromCinemaBillboard(int tab, String title, Class<?> expected) {
		CinemasActivity cinemas = openCinemas();
		ListView others = (ListView) cinemas.findViewById(R.id.lstOtherCinemas);
		// The list must reach three cinemas before the rows are searched by their cinema_name
		// text. If no row matches, getChildAt eventually returns null and the loop throws.
		waitFor(() -> others.getAdapter().getCount() == 3);
		int row = 0;
		while (!"Cines Plaza Norte".equals(((TextView) others.getChildAt(row).findViewById(R.id.cinema_name)).getText().toString()))
			row++;
		shadowOf(others).performItemClick(row);
		waitFor(() -> shadowOf(cinemas).peekNextStartedActivity() != null);
		Intent next = shadowOf(cinemas).getNextStartedActivity();
		CinemaBillboardActivity billboard = Robolectric.buildActivity(CinemaBillboardActivity.class, next).setup().get();

		// getBar() is static, so this selects the tab on the billboard just built. The started
		// intent must name CinemaBillboardActivity as previousClassName.
		BaseActivity.getBar().selectTab(BaseActivity.getBar().getTabAt(tab));
		waitFor(() -> true);
		tapMovie(billboard, title);
		waitFor(() -> shadowOf(billboard).peekNextStartedActivity() != null);
		next = shadowOf(billboard).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		assertEquals(CinemaBillboardActivity.class.getName(), next.getStringExtra("previousClassName"));
		return next;
	}
}
