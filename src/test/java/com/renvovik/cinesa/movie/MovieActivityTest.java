/*
 * Tests the movie detail screen opened from the general billboard. openFromBillboard opens the
 * billboard, selects a tab, taps a movie by its title and returns the MovieActivity intent, which
 * each test builds into a screen. click finds buttons without an id by their text. The tests cover
 * the shown fields, the poster popup, the share chooser and Back. They also cover a repeated vote,
 * a vote with the service down, Horarios into the cinemas list, upcoming movies with their release
 * date and reminder, and movies whose cinema list is null.
 */
package com.renvovik.cinesa.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.webkit.WebView;

import com.renvovik.cinesa.AppTestBase;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.ui.BaseActivity;
import com.renvovik.cinesa.ui.BillboardActivity;
import com.renvovik.cinesa.ui.CinemasActivity;
import com.renvovik.cinesa.ui.MovieActivity;
import com.renvovik.cinesa.utils.CinesaUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.function.IntFunction;

public class MovieActivityTest extends AppTestBase {

	/** Amanecer en Sevilla's detail: its fields, the poster popup, the share link; Back returns to the billboard's tab. */
	@Test
	public void detailShowsTheMoviesFieldsPosterAndShareLink() {
		MovieActivity movie = Robolectric.buildActivity(MovieActivity.class, openFromBillboard(1, "Amanecer en Sevilla")).setup().get();
		// Reads a TextView's text by id, so each field check takes one line.
		IntFunction<String> text = id -> ((TextView) movie.findViewById(id)).getText().toString();
		assertEquals("Amanecer en Sevilla", text.apply(R.id.lblMovieDetailTitle));
		assertEquals("(24 valoraciones)", text.apply(R.id.lblMovieDetailValorations));
		assertEquals("Director: Lucía Ferrer", text.apply(R.id.txtMovieDetailDirector));
		assertEquals("Actores: Marta Ruiz, Pablo Soler", text.apply(R.id.txtMovieDetailActors));
		assertEquals("Género: Drama", text.apply(R.id.txtMovieDetailGenre));
		assertEquals("Duración: 112 minutos", text.apply(R.id.txtMovieDetailDuration));
		assertEquals("<p>Una familia se reúne en Sevilla tras veinte años de silencio.</p>",
				shadowOf((WebView) movie.findViewById(R.id.webMovieDetailSinopsis)).getLastLoadDataWithBaseURL().data);
		// The rating is compared with zero tolerance. The date label is hidden here, while on tab
		// 2 the upcoming movies hide the rating and show the date.
		assertEquals(3.5f, ((RatingBar) movie.findViewById(R.id.ratingMovieDetail)).getRating(), 0f);
		assertEquals(View.GONE, movie.findViewById(R.id.lblMovieDetailDate).getVisibility());
		// getCreatedFromResId gives the resource the drawable was loaded from, which must be
		// detalle_3.
		assertEquals(R.drawable.detalle_3, shadowOf(((ImageView) movie.findViewById(R.id.imgMovieDetailClassification))
				.getDrawable()).getCreatedFromResId());
		assertEquals("Horarios", text.apply(R.id.btnMovieDetailAction));

		movie.findViewById(R.id.imgMovieDetailImage).performClick();
		// Tapping the poster shows a dialog, and tapping the image inside closes it.
		Dialog poster = ShadowDialog.getLatestDialog();
		assertTrue(poster.isShowing());
		poster.findViewById(R.id.imgPopupImage).performClick();
		assertFalse(poster.isShowing());

		// The share button has no id, so click finds it by its text. The chooser wraps an
		// ACTION_SEND intent whose text is the movie's web page address.
		click(movie.getWindow().getDecorView(), "Compartir");
		Intent chooser = shadowOf(movie).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("http://www.cinesa.es/peliculas/amanecer-en-sevilla", share.getStringExtra(Intent.EXTRA_TEXT));

		// Back must start BillboardActivity with billboard=normal and tab 1, the tab the movie
		// came from, and finish the detail screen.
		movie.onBackPressed();
		Intent back = shadowOf(movie).getNextStartedActivity();
		assertEquals(BillboardActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("normal", back.getStringExtra("billboard"));
		assertEquals(1, back.getIntExtra("tab", -1));
		assertTrue(movie.isFinishing());
	}

	/** The first vote reaches the service and thanks the user; a second one says already voted and sends nothing. */
	@Test
	public void ratingReachesTheServiceOnceThenSaysAlreadyVoted() {
		Intent intent = openFromBillboard(1, "Órbita Cero");
		// The same intent builds a new screen on each pass, so the second pass sees what the first
		// vote left behind. Pass 0 expects the thanks message and one more votar request; pass 1
		// expects the already-voted message and an unchanged count.
		for (int vote = 0; vote < 2; vote++) {
			MovieActivity movie = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
			int requests = server.requests("votar");
			ShadowToast.reset();
			movie.findViewById(R.id.btnMovieDetailRate).performClick();
			Dialog rate = ShadowDialog.getLatestDialog();
			((RatingBar) rate.findViewById(R.id.ratingRateLayout)).setRating(4);
			click(rate.getWindow().getDecorView(), "Valorar");
			assertFalse(rate.isShowing());
			// The toast does not appear at once, so the test waits for it before comparing.
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals(movie.getString(vote == 0 ? R.string.rate_layout_sivota : R.string.rate_layout_novota),
					ShadowToast.getTextOfLatestToast());
			assertEquals(requests + (vote == 0 ? 1 : 0), server.requests("votar"));
		}
	}

	/** With the service down, a vote says the data could not be sent instead of thanking the user. */
	@Test
	public void aVoteWithTheServiceDownSaysSo() throws Exception {
		MovieActivity movie = Robolectric.buildActivity(MovieActivity.class, openFromBillboard(1, "Órbita Cero")).setup().get();
		// serviceDown() runs after the screen is built, so only the vote's request finds the
		// service down, and the toast must be the generic web-service error.
		serviceDown();
		ShadowToast.reset();
		movie.findViewById(R.id.btnMovieDetailRate).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Valorar");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(movie.getString(R.string.ws_generic_error), ShadowToast.getTextOfLatestToast());
	}

	/** The shared detail fills a coming movie whose cinema list is missing; its rating text gives no vote. */
	@Test
	public void theSharedDetailFillsAMovieWithoutCinemaList() {
		Intent intent = openFromBillboard(2, "La Última Estación");
		MovieActivity activity = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
		Movie movie = intent.getParcelableExtra("movie");
		// This coming movie's rating converts to 0.
		assertEquals(0, movie.getRateAsInteger());
		movie.setTitle("Otra Estación");
		// With the title changed and the cinema list null, addMovieDetail is called directly on
		// the open screen; it must redraw the title and set the action button to Comprar.
		movie.setCinemas(null);
		CinesaUtils.addMovieDetail(activity, movie);
		assertEquals("Otra Estación", ((TextView) activity.findViewById(R.id.lblMovieDetailTitle)).getText().toString());
		assertEquals("Comprar", ((Button) activity.findViewById(R.id.btnMovieDetailAction)).getText().toString());
	}

	/** "Horarios" from the general billboard opens the cinemas list filtered to the movie. */
	@Test
	public void horariosFromTheGeneralBillboardOpensTheCinemasShowingTheMovie() {
		MovieActivity movie = Robolectric.buildActivity(MovieActivity.class, openFromBillboard(1, "Amanecer en Sevilla")).setup().get();
		movie.findViewById(R.id.btnMovieDetailAction).performClick();
		Intent next = shadowOf(movie).getNextStartedActivity();
		assertEquals(CinemasActivity.class.getName(), next.getComponent().getClassName());
		// The cinemas screen receives the movie as a parcelable extra, and its list must settle at
		// two cinemas.
		assertEquals("3101", ((Movie) next.getParcelableExtra("movie")).getIdMovie());
		CinemasActivity cinemas = Robolectric.buildActivity(CinemasActivity.class, next).setup().get();
		ListView list = (ListView) cinemas.findViewById(R.id.lstOtherCinemas);
		waitFor(() -> list.getAdapter().getCount() == 2);
	}

	/** An upcoming movie shows its release date instead of the rating, and "Avísame" adds the reminder. */
	@Test
	public void avisameOnAnUpcomingMovieSetsTheReminder() throws Exception {
		MovieActivity movie = Robolectric.buildActivity(MovieActivity.class, openFromBillboard(2, "La Última Estación")).setup().get();
		String release = ((Movie) movie.getIntent().getParcelableExtra("movie")).getRelease();
		// Tab 2 holds upcoming movies: the rating bar and the rate button are gone, and the date
		// label shows the release string unchanged.
		assertEquals(View.GONE, movie.findViewById(R.id.ratingMovieDetail).getVisibility());
		assertEquals(View.GONE, movie.findViewById(R.id.btnMovieDetailRate).getVisibility());
		assertEquals(release, ((TextView) movie.findViewById(R.id.lblMovieDetailDate)).getText().toString());
		Button action = (Button) movie.findViewById(R.id.btnMovieDetailAction);
		assertEquals("Avísame", action.getText().toString());
		action.performClick();
		Intent reminder = shadowOf(movie).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, reminder.getAction());
		assertEquals("La Última Estación", reminder.getStringExtra("title"));
		// beginTime must equal the release date, parsed as dd/MM/yyyy in the default time zone,
		// minus 43200000 milliseconds.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").parse(release).getTime() - 43200000L, reminder.getLongExtra("beginTime", 0));
		assertEquals("Aviso configurado", ShadowToast.getTextOfLatestToast());
	}

	/** An upcoming movie without a cinema list still shows its title and release date. */
	@Test
	public void anUpcomingMovieWithoutCinemaListShowsItsFields() {
		downloadTown(28);
		// getMovieFromBillboard finds movie 3109 in the downloaded billboard. The intent is built
		// by hand, so the null cinema list reaches the screen unchanged.
		Movie upcoming = WebserviceManager.Instance().getMovieFromBillboard("3109");
		upcoming.setCinemas(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieActivity.class).putExtra("movie", upcoming)
				.putExtra("previousClassName", BillboardActivity.class.getName());
		MovieActivity movie = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
		assertEquals("Horizonte Azul", ((TextView) movie.findViewById(R.id.lblMovieDetailTitle)).getText().toString());
		assertEquals(upcoming.getRelease(), ((TextView) movie.findViewById(R.id.lblMovieDetailDate)).getText().toString());
	}

	/** Downloads Madrid, opens the billboard on the tab and taps the movie: the intent the billboard starts. */
	public static Intent openFromBillboard(int tab, String title) {
		BillboardActivity billboard = openBillboard();
		BaseActivity.getBar().selectTab(BaseActivity.getBar().getTabAt(tab));
		tapMovie(billboard, title);
		// The started intent is read first, then the remaining started intents are cleared from
		// the billboard's shadow.
		Intent next = shadowOf(billboard).getNextStartedActivity();
		shadowOf(billboard).clearNextStartedActivities();
		assertEquals(MovieActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Clicks the view under root showing the text (buttons without an id). */
	static boolean click(View root, String text) {
		// Searches depth-first from root: a TextView (a Button is one) whose text matches exactly
		// is clicked, and performClick's result is returned. A ViewGroup tries its children in
		// order and stops at the first true. The method returns false when nothing matches, and
		// also when the matching view's click returns false, which lets the search go on to later
		// children.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
			return root.performClick();
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				if (click(((ViewGroup) root).getChildAt(i), text))
					return true;
		return false;
	}
}
