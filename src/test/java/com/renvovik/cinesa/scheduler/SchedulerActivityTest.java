/*
 * Tests the showtimes screen reached from a movie's cinema list. openFromCinemas selects a cinema
 * from the list, then builds the SchedulerActivity that the click starts. The date and cinema
 * choosers are AlertDialogs: a choice reloads the sessions, and choose waits on the shared
 * progress dialog before the checks read the screen. blocks flattens the room blocks into one
 * string such as "Digital - Sala 2: 17:00 20:15 | 3D - Sala 5: 18:30", so each case compares one
 * value. The last test checks the request URL that Criteria builds, without any screen.
 */
package com.renvovik.cinesa.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovik.cinesa.AppTestBase;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.ui.BaseActivity;
import com.renvovik.cinesa.ui.CinemasActivity;
import com.renvovik.cinesa.ui.MovieActivity;
import com.renvovik.cinesa.ui.SchedulerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SchedulerActivityTest extends AppTestBase {

	/**
	 * Both dates are formatted once, when the class loads, in the dd/MM/yyyy form the buy link's
	 * fecha parameter uses.
	 */
	private static final String TODAY = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
	/**
	 * Adds 86,400,000 ms (one day) to now, so a time of 23:30 formats as the next day's date.
	 */
	private static final String TOMORROW = new SimpleDateFormat("dd/MM/yyyy")
			.format(Calendar.getInstance().getTimeInMillis() + 24 * 60 * 60 * 1000L);

	/** Amanecer en Sevilla at Cines Plaza Norte today: room 2 at 17:00 and 20:15; a time opens its buy link. */
	@Test
	public void showsTodaysSessionsOfTheMovieAtTheCinemaByRoom() {
		SchedulerActivity s = openFromCinemas("Cines Plaza Norte");
		assertEquals("Amanecer en Sevilla", text(s, R.id.txtSchedulerActivityMovieTitle));
		assertEquals("Cines Plaza Norte", text(s, R.id.txtSchedulerActivityCinemaTitle));
		assertEquals("Hoy", text(s, R.id.txtSchedulerActivityDateTitle));
		// One block: room 2, Digital, with two visible times.
		assertEquals("Digital - Sala 2: 17:00 20:15", blocks(s));

		// entry2l is the second time slot, so the buy link carries 20:15. Cinema 101 is Plaza
		// Norte's code.
		block(s, 0).findViewById(R.id.entry2l).performClick();
		Intent buy = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals("101", buy.getData().getQueryParameter("cine"));
		assertEquals(TODAY, buy.getData().getQueryParameter("fecha"));
		assertEquals("20:15", buy.getData().getQueryParameter("hora"));
	}

	/** The date chooser offers "Hoy" and "Mañana"; each reloads that date's sessions. */
	@Test
	public void choosingADateReloadsThatDaysSessions() {
		SchedulerActivity s = openFromCinemas("Cines Plaza Norte");
		// The count before any choice; the last check needs exactly two more horarios requests,
		// one per choice, so no choice reuses loaded data.
		int requests = server.requests("horarios");

		AlertDialog dates = openChooser(s, R.id.layoutSchedulerActivityDateInformation);
		assertEquals("Hoy", dates.getListView().getAdapter().getItem(0));
		assertEquals("Ma\u00f1ana", dates.getListView().getAdapter().getItem(1));
		choose(dates, 1);
		assertEquals("Ma\u00f1ana", text(s, R.id.txtSchedulerActivityDateTitle));
		assertEquals("Digital - Sala 2: 17:00", blocks(s));
		// Tomorrow has only 17:00, in the first slot; its link must carry the new date.
		block(s, 0).findViewById(R.id.entry1l).performClick();
		assertEquals(TOMORROW, shadowOf(s).getNextStartedActivity().getData().getQueryParameter("fecha"));

		choose(openChooser(s, R.id.layoutSchedulerActivityDateInformation), 0);
		assertEquals("Hoy", text(s, R.id.txtSchedulerActivityDateTitle));
		assertEquals("Digital - Sala 2: 17:00 20:15", blocks(s));
		assertEquals(requests + 2, server.requests("horarios"));
	}

	/**
	 * The cinema chooser offers all cinemas and those showing the movie: all of them lists each
	 * cinema's rooms (and no date can be chosen), one cinema only its own; a cinema with no sessions
	 * that day shows no times.
	 */
	@Test
	public void choosingACinemaReloadsItsSessionsOrNone() {
		SchedulerActivity s = openFromCinemas("Cines Plaza Norte");

		AlertDialog cinemas = openChooser(s, R.id.layoutSchedulerActivityCinemaInformation);
		assertEquals(3, cinemas.getListView().getAdapter().getCount());
		assertEquals("Todos los cines", cinemas.getListView().getAdapter().getItem(0));
		choose(cinemas, 0);
		assertEquals("Todos los cines", text(s, R.id.txtSchedulerActivityCinemaTitle));
		// All cinemas lists both cinemas' rooms, Plaza Norte's first.
		assertEquals("Digital - Sala 2: 17:00 20:15 | 3D - Sala 5: 18:30", blocks(s));
		s.findViewById(R.id.layoutSchedulerActivityDateInformation).performClick();
		// The latest dialog is still the closed cinema chooser, so the click opened no date
		// dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		choose(openChooser(s, R.id.layoutSchedulerActivityCinemaInformation), 2);
		assertEquals("Cines R\u00edo", text(s, R.id.txtSchedulerActivityCinemaTitle));
		assertEquals("3D - Sala 5: 18:30", blocks(s));

		// Date and cinema must be chosen in this order: a single cinema is picked first, because
		// with all cinemas no date can be chosen.
		choose(openChooser(s, R.id.layoutSchedulerActivityCinemaInformation), 1);
		choose(openChooser(s, R.id.layoutSchedulerActivityDateInformation), 1);
		choose(openChooser(s, R.id.layoutSchedulerActivityCinemaInformation), 2);
		assertEquals("Cines R\u00edo", text(s, R.id.txtSchedulerActivityCinemaTitle));
		assertEquals("Ma\u00f1ana", text(s, R.id.txtSchedulerActivityDateTitle));
		// An empty string means no room blocks at all, so the date chosen for Plaza Norte was kept
		// when switching to Río.
		assertEquals("", blocks(s));
	}

	/** A cinema's showtimes are asked for by cinema, all cinemas' by the user's town; an empty date takes the movie's first one there. */
	@Test
	public void criteriaUrlAsksByCinemaOrByTheUsersTown() {
		downloadTown(28);
		Criteria criteria = new Criteria();
		criteria.setMovie(WebserviceManager.Instance().getMovieFromBillboard("3105"));
		criteria.setIdCinema(102);
		String base = RuntimeEnvironment.getApplication().getString(R.string.webservice_base_url);
		// With a cinema set, the URL asks by cine=102. The movie from billboard id "3105" appears
		// as pelicula=105.
		assertEquals(base + "/?accion=horarios&cine=102&fecha=" + TODAY + "&pelicula=105&ex=2", criteria.toUrl());
		// The date was never set, yet toUrl used TODAY and getDate gives it.
		assertEquals(TODAY, criteria.getDate());

		criteria.setIdCinema(0);
		criteria.setDate(TOMORROW);
		// Cinema 0 means all cinemas, so the URL asks by ciudad, the town downloaded above, with
		// the date set by hand.
		assertEquals(base + "/?accion=horarios&ciudad=28&fecha=" + TOMORROW + "&pelicula=105&ex=2", criteria.toUrl());
	}

	/** Opens Amanecer en Sevilla's cinemas as its detail does and picks the cinema, which opens its showtimes. */
	private static SchedulerActivity openFromCinemas(String cinema) {
		downloadTown(28);
		Movie movie = WebserviceManager.Instance().getMovieFromBillboard("3101");
		BaseActivity.parameters.clear();
		// These extras, plus MovieActivity as the previous class, make the cinemas screen list
		// only the two cinemas showing this movie.
		BaseActivity.parameters.putInt("tab", 0);
		BaseActivity.parameters.putInt("pos", 0);
		BaseActivity.parameters.putParcelable("movie", movie);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemasActivity.class)
				.putExtras(BaseActivity.parameters).putExtra("previousClassName", MovieActivity.class.getName());
		CinemasActivity cinemas = Robolectric.buildActivity(CinemasActivity.class, intent).setup().get();
		ListView list = (ListView) cinemas.findViewById(R.id.lstOtherCinemas);
		waitFor(() -> list.getAdapter().getCount() == 2);
		int row = 0;
		// Walks the rows until the name matches; a name not in the list runs past the last row,
		// getChildAt gives null and this throws.
		while (!cinema.equals(((TextView) list.getChildAt(row).findViewById(R.id.cinema_name)).getText().toString()))
			row++;
		shadowOf(list).performItemClick(row);
		waitFor(() -> shadowOf(cinemas).peekNextStartedActivity() != null);
		Intent next = shadowOf(cinemas).getNextStartedActivity();
		// The cinema click must open the showtimes screen, which is then built from that same
		// intent.
		assertEquals(SchedulerActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SchedulerActivity.class, next).setup().get();
	}

	private static AlertDialog openChooser(SchedulerActivity s, int layout) {
		s.findViewById(layout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Fails the test if the click opened no new dialog, because an older, closed one would be
		// the latest.
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Picks the item and waits until the reloaded showtimes are on screen. */
	private static void choose(AlertDialog dialog, int item) {
		shadowOf(dialog.getListView()).performItemClick(item);
		// Relies on the reload having shown the shared progress dialog before performItemClick
		// returns; if it has not, the wait ends at once.
		waitFor(() -> !BaseApplication.PROGRESS_DIALOG.isShowing());
	}

	private static String text(SchedulerActivity s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	private static View block(SchedulerActivity s, int index) {
		return ((LinearLayout) s.findViewById(R.id.layoutSchedulerActivityData)).getChildAt(index);
	}

	/** The room blocks as "type - Sala room: times | ...", with the visible times only. */
	private static String blocks(SchedulerActivity s) {
		// Each pair is a slot's clickable layout, whose visibility is read, and the text view
		// holding its time.
		int[][] entries = { { R.id.entry1l, R.id.entry1 }, { R.id.entry2l, R.id.entry2 }, { R.id.entry3l, R.id.entry3 },
				{ R.id.entry4l, R.id.entry4 }, { R.id.entry5l, R.id.entry5 }, { R.id.entry6l, R.id.entry6 },
				{ R.id.entry7l, R.id.entry7 }, { R.id.entry8l, R.id.entry8 } };
		StringBuilder out = new StringBuilder();
		LinearLayout data = (LinearLayout) s.findViewById(R.id.layoutSchedulerActivityData);
		for (int i = 0; i < data.getChildCount(); i++) {
			View block = data.getChildAt(i);
			// The block's room title opens its part; parts after the first are joined by " | ". No
			// blocks give "".
			out.append(i > 0 ? " | " : "").append(((TextView) block.findViewById(R.id.txtSchedulerEntryFragmentRoomTitle)).getText()).append(":");
			for (int[] entry : entries)
				if (block.findViewById(entry[0]).getVisibility() == View.VISIBLE)
					out.append(" ").append(((TextView) block.findViewById(entry[1])).getText());
		}
		return out.toString();
	}
}
