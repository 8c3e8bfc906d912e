package com.renvovik.cinesa.cinemas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovik.cinesa.AppTestBase;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.ui.BaseActivity;
import com.renvovik.cinesa.ui.CinemaBillboardActivity;
import com.renvovik.cinesa.ui.CinemasActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CinemaBillboardActivityTest extends AppTestBase {

	/** Cines Plaza Norte, tapped in the cinemas list, opens its billboard: its movies, then today's sessions by time. */
	@Test
	public void showsTheCinemasMoviesAndSessionTimes() {
		CinemasActivity cinemas = openCinemas();
		ListView list = (ListView) cinemas.findViewById(R.id.lstOtherCinemas);
		waitFor(() -> list.getChildCount() == 3);
		shadowOf(list).performItemClick(0);
		waitFor(() -> shadowOf(cinemas).peekNextStartedActivity() != null);
		Intent next = shadowOf(cinemas).getNextStartedActivity();
		assertEquals(101, ((Criteria) next.getParcelableExtra("criteria")).getIdCinema());
		CinemaBillboardActivity billboard = Robolectric.buildActivity(CinemaBillboardActivity.class, next).setup().get();

		ListView movies = (ListView) billboard.findViewById(R.id.lstMovies);
		waitFor(() -> movies.getChildCount() > 0);
		assertEquals("Amanecer en Sevilla, El Faro del Norte, Los Ríos Perdidos, Órbita Cero, Viaje al Sur", rows(movies, false));

		BaseActivity.getBar().getTabAt(1).select();
		waitFor(() -> billboard.findViewById(R.id.lstMovies) != movies
				&& ((ListView) billboard.findViewById(R.id.lstMovies)).getChildCount() > 0);
		ListView sessions = (ListView) billboard.findViewById(R.id.lstMovies);
		assertEquals("16:00 Los Ríos Perdidos, 17:00 Amanecer en Sevilla, 18:00 El Faro del Norte, 19:30 Órbita Cero, "
				+ "20:15 Amanecer en Sevilla, 22:30 El Faro del Norte", rows(sessions, true));
		assertEquals("16:00", ((TextView) sessions.getChildAt(0).findViewById(R.id.movie_letter)).getText().toString());
	}

	/** The list's movies as "title" or "hour title", comma separated. */
	private static String rows(ListView list, boolean hours) {
		String[] rows = new String[list.getCount()];
		for (int i = 0; i < rows.length; i++) {
			Movie movie = (Movie) list.getItemAtPosition(i);
			rows[i] = (hours ? movie.getHour() + " " : "") + movie.getTitle();
		}
		return String.join(", ", rows);
	}
}
