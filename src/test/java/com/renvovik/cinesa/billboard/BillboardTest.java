/*
 * Tests the billboard screen and its parts against Madrid's data, downloaded from the web-service
 * replacement that AppTestBase sets up before each test. The screen tests open a billboard, switch
 * tabs through the shared action bar and poll the main looper with waitFor until rows are laid
 * out, then read the list's items and rendered rows. The other tests drive MovieListLoader,
 * MovieArrayAdapter and Billboard directly. shown feeds the loader's list straight into an
 * adapter. The two Gson-built cases need no downloaded data.
 */
package com.renvovik.cinesa.billboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renvovik.cinesa.AppTestBase;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.adapter.MovieArrayAdapter;
import com.renvovik.cinesa.loaders.MovieListLoader;
import com.renvovik.cinesa.model.billboard.Billboard;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.ui.BaseActivity;
import com.renvovik.cinesa.ui.BillboardActivity;
import com.renvovik.cinesa.ui.MovieActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillboardTest extends AppTestBase {

	@Test
	public void carteleraListsTheTownsMoviesAndATapOpensTheMovie() {
		BillboardActivity billboard = openBillboard();

		// Index 1 is the tab this test treats as Cartelera; waiting for laid-out children, not
		// just a found list view, keeps the checks from reading the list of the tab shown before.
		BaseActivity.getBar().selectTab(BaseActivity.getBar().getTabAt(1));
		waitFor(() -> list(billboard) != null && list(billboard).getChildCount() > 0);
		ListView list = list(billboard);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			titles.add(((Movie) list.getItemAtPosition(i)).getTitle());
		// The expected order is alphabetical, so Órbita Cero comes after Noche en Lisboa and is
		// shown at index 4.
		assertEquals(Arrays.asList("Amanecer en Sevilla", "El Faro del Norte", "Los Ríos Perdidos",
				"Noche en Lisboa", "Órbita Cero", "Tormenta de Arena"), titles);

		// Row 0's rendered title is checked as well as the adapter item, so the row view must be
		// bound to the first movie.
		assertEquals("Amanecer en Sevilla", ((TextView) list.getChildAt(0).findViewById(R.id.movie_title)).getText().toString());

		// Position 3 is Noche en Lisboa in the list asserted above.
		shadowOf(list).performItemClick(3);
		Intent next;
		// Other activities may have been started earlier, so intents are skipped until the
		// MovieActivity one; if none is left, next is null and getComponent throws, failing the
		// test.
		do {
			next = shadowOf(billboard).getNextStartedActivity();
		} while (!next.getComponent().getClassName().equals(MovieActivity.class.getName()));
		// The movie parcel, the selected tab (1) and the clicked position (3) all travel as
		// extras; 3103 is Noche en Lisboa's id in the downloaded data.
		assertEquals("3103", ((Movie) next.getParcelableExtra("movie")).getIdMovie());
		assertEquals(1, next.getIntExtra("tab", -1));
		assertEquals(3, next.getIntExtra("pos", -1));
		// Building the detail screen from that very intent checks that these extras are enough to
		// show the title.
		MovieActivity movie = Robolectric.buildActivity(MovieActivity.class, next).setup().get();
		assertEquals("Noche en Lisboa", ((TextView) movie.findViewById(R.id.lblMovieDetailTitle)).getText().toString());
	}

	/** Salas Premium opened while an earlier screen's loading dialog still shows: once it lists its movies, that dialog is gone. */
	@Test
	public void salasPremiumClosesAnEarlierLoadingDialog() {
		BillboardActivity billboard = openBillboard();
		// The dialog belongs to the first billboard and is published as
		// BaseApplication.PROGRESS_DIALOG, where the next screen can reach it.
		ProgressDialog earlier = ProgressDialog.show(billboard, "Cinesa", "Cargando horarios ...");
		BaseApplication.PROGRESS_DIALOG = earlier;
		// parameters still hold what openBillboard put there; only the billboard kind changes,
		// from normal to imaxisens.
		BaseActivity.parameters.putString("billboard", "imaxisens");
		BillboardActivity premium = Robolectric.buildActivity(BillboardActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BillboardActivity.class).putExtras(BaseActivity.parameters)).setup().get();
		waitFor(() -> list(premium) != null && list(premium).getChildCount() > 0);
		assertFalse(earlier.isShowing());
	}

	/**
	 * What each tab's criteria mode lists, as MovieListFragment joins MovieListLoader and
	 * MovieArrayAdapter: releases by position, coming movies by release date (those coming to a
	 * premium room left to the premium tab), events; the imax/isens tabs share the loader's list and
	 * the adapter splits it into current and coming; mode 10 keeps the movies shown at the cinema.
	 */
	@Test
	public void eachModeListsItsKindOfMovies() {
		// The loader reads the data stored by this download; the first Criteria argument is a
		// cinema id, and 101 is Cines Plaza Norte.
		downloadTown(28);
		assertEquals(Arrays.asList("El Faro del Norte", "Noche en Lisboa"), shown(new Criteria(0, 1)));
		// Viaje al Sur comes before La Última Estación, which is release-date order, not
		// alphabetical order.
		assertEquals(Arrays.asList("Viaje al Sur", "La Última Estación"), shown(new Criteria(0, 2)));
		assertEquals(Arrays.asList("Concierto: Sinfonía de Otoño"), shown(new Criteria(0, 3)));
		assertEquals(Arrays.asList("Órbita Cero", "Tormenta de Arena"), shown(new Criteria(0, 4)));
		assertEquals(Arrays.asList("Horizonte Azul"), shown(new Criteria(0, 5)));
		// The mode-10 list for cinema 101 is the same five titles that CinemaBillboardActivityTest
		// sees on Plaza Norte's movie tab.
		assertEquals(Arrays.asList("Amanecer en Sevilla", "El Faro del Norte", "Los Ríos Perdidos", "Órbita Cero",
				"Viaje al Sur"), shown(new Criteria(101, 10)));
	}

	/** A section row the list recycles for a movie row leaves the movie its own row. */
	@Test
	public void aRecycledSectionRowIsNotUsedForAMovie() {
		Context context = RuntimeEnvironment.getApplication();
		MovieArrayAdapter adapter = new MovieArrayAdapter(context, new Criteria(0, 10));
		// Gson maps peliculas to the movie list and titulo to the title; the first entry takes a
		// clock time as its title because it becomes a section row.
		List<Movie> movies = new Gson().fromJson("{'peliculas':[{'titulo':'17:00'},{'titulo':'Noche en Lisboa'}]}",
				Billboard.class).getMovies();
		movies.get(0).setSection(true);
		adapter.setData(movies);
		ListView parent = new ListView(context);
		// The section row built for position 0 is handed back as the convertView for position 1,
		// the way a ListView recycles rows.
		View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
		assertEquals("Noche en Lisboa", ((TextView) row.findViewById(R.id.movie_title)).getText().toString());
	}

	/** The first release is the release with the lowest position, whatever movie comes first. */
	@Test
	public void theFirstReleaseEntryIsARelease() {
		// Only the entry at position 2 is marked isestreno, so the assertion fails if the entry
		// with the lowest position is returned without checking that flag.
		Billboard billboard = new Gson().fromJson("{'peliculas':[{'titulo':'Amanecer en Sevilla','posicion':1},"
				+ "{'titulo':'El Faro del Norte','posicion':2,'isestreno':true}]}", Billboard.class);
		assertEquals("El Faro del Norte", billboard.getFirstReleaseEntry().getTitle());
	}

	/**
	 * Calls loadInBackground synchronously on the test thread, with no LoaderManager, and returns
	 * the adapter's items in order, after whatever the adapter does to the list.
	 */
	private static List<String> shown(Criteria criteria) {
		Context context = RuntimeEnvironment.getApplication();
		MovieArrayAdapter adapter = new MovieArrayAdapter(context, criteria);
		adapter.setData(new MovieListLoader(context, criteria).loadInBackground());
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			titles.add(adapter.getItem(i).getTitle());
		return titles;
	}

	/**
	 * Null until the current tab's fragment has its view, which is why callers check for null
	 * before counting children.
	 */
	private static ListView list(BillboardActivity activity) {
		return (ListView) activity.findViewById(R.id.lstMovies);
	}
}
