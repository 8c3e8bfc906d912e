package com.renvovik.cinesa.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.renvovik.cinesa.AppTestBase;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.movie.MovieActivityTest;
import com.renvovik.cinesa.ui.CinemasActivity;
import com.renvovik.cinesa.ui.MovieActivity;
import com.renvovik.cinesa.utils.CinesaUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ErrorMessageTest extends AppTestBase {

	/** With the service down, errors reported from the download threads show on screen. */
	@Test
	public void errorsFromTheUnreachableServiceShowOnTheVisibleScreen() throws Exception {
		// A movie's detail, "Horarios", then the cinemas showing it.
		MovieActivity movie = Robolectric.buildActivity(MovieActivity.class,
				MovieActivityTest.openFromBillboard(1, "Amanecer en Sevilla")).setup().get();
		movie.findViewById(R.id.btnMovieDetailAction).performClick();
		Intent next = shadowOf(movie).getNextStartedActivity();
		CinemasActivity cinemas = Robolectric.buildActivity(CinemasActivity.class, next).setup().get();
		ListView list = (ListView) cinemas.findViewById(R.id.lstOtherCinemas);
		// Two cinemas show this movie; the list must hold them before the row click further down.
		waitFor(() -> list.getAdapter().getCount() == 2);

		String url = cinemas.getString(R.string.webservice_base_url) + "/?accion=poblaciones";
		// Counted before the service goes down: an unchanged count shows the failed download never
		// reached the server.
		int requests = server.requests("poblaciones");
		// Nothing answers: the service is down.
		serviceDown();
		// Cleared so that only a toast raised by this download can end the wait.
		ShadowToast.reset();
		// Downloads run off the main thread.
		new Thread(() -> CinesaUtils.decryptFromUrl(url, "clave")).start();
		// The toast comes from a background thread, so it is awaited rather than read at once.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(cinemas.getString(R.string.ws_generic_error), ShadowToast.getTextOfLatestToast());
		assertEquals(requests, server.requests("poblaciones"));

		// Picking a cinema asks for its sessions on the task's own thread.
		ShadowToast.reset();
		shadowOf(list).performItemClick(0);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Any text with the prefix passes; the toast text is also the failure message.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("ERROR: "));
	}
}
