/*
 * Tests the cinemas screen: the favourite and other cinema lists, the star that moves a cinema
 * between them and saves it in the profile, the map tab's markers and info window, and the list
 * filtered by one movie. Each test first downloads Madrid's data. open builds the screen as the
 * side menu or a movie's detail would and waits until both lists have settled; names reads a
 * list's cinema names in order. The ids used are 102 for Cines Río, 103 for Cines Centro and 101
 * for Cines Plaza Norte.
 */
package com.renvovik.cinesa.cinemas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.renvovik.cinesa.AppTestBase;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.configuration.impl.ConfigurationManager;
import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;
import com.renvovik.cinesa.model.billboard.BillboardCinema;
import com.renvovik.cinesa.model.cinemas.Cinema;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.ui.BaseActivity;
import com.renvovik.cinesa.ui.CinemaBillboardActivity;
import com.renvovik.cinesa.ui.CinemasActivity;
import com.renvovik.cinesa.ui.MovieActivity;
import com.renvovik.cinesa.ui.fragments.maps.MapsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

public class CinemasActivityTest extends AppTestBase {

	/**
	 * No favourites yet: the notice shows and all Madrid cinemas are among the others. Río's star
	 * makes it a favourite, which profile.json keeps for the next visit; its star there takes it back.
	 */
	@Test
	public void theStarMovesACinemaToTheFavouritesAndTheProfileKeepsIt() {
		downloadTown(28);
		// A fresh profile has no favourites, so all three cinemas are among the others.
		CinemasActivity cinemas = open(null, 3);
		assertEquals("", names(cinemas, R.id.lstFavouriteCinemas));
		assertEquals(View.VISIBLE, cinemas.findViewById(R.id.layoutCinemasFavouriteLayout).getVisibility());
		ListView others = (ListView) cinemas.findViewById(R.id.lstOtherCinemas);
		// Child 1 of the others is Cines Río, as the favourites list shows next.
		others.getChildAt(1).findViewById(R.id.imgStar).performClick();
		assertEquals("Cines Río", names(cinemas, R.id.lstFavouriteCinemas));
		assertEquals("Cines Plaza Norte, Cines Centro", names(cinemas, R.id.lstOtherCinemas));
		// The notice hides as soon as one favourite exists.
		assertEquals(View.GONE, cinemas.findViewById(R.id.layoutCinemasFavouriteLayout).getVisibility());

		// Reloading the profile from storage shows that the star click saved it: only 102, Río.
		ConfigurationManager.Instance().loadUser();
		assertEquals(Arrays.asList(102), ConfigurationManager.Instance().getUser().getCinemas());
		CinemasActivity again = open(null, 2);
		assertEquals("Cines Río", names(again, R.id.lstFavouriteCinemas));
		ImageView star = (ImageView) ((ListView) again.findViewById(R.id.lstFavouriteCinemas)).getChildAt(0).findViewById(R.id.imgStar);
		// A favourite's star shows the filled drawable.
		assertEquals(R.drawable.estrella_llena_listado, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		assertEquals("", names(again, R.id.lstFavouriteCinemas));
		// Río returns after Plaza Norte and Centro, at the end of the others.
		assertEquals("Cines Plaza Norte, Cines Centro, Cines Río", names(again, R.id.lstOtherCinemas));
		ConfigurationManager.Instance().loadUser();
		// Removing the favourite is saved as well: the reloaded list is empty.
		assertEquals(Collections.emptyList(), ConfigurationManager.Instance().getUser().getCinemas());
	}

	/** The map tab has a marker per cinema; Cines Centro's info window, tapped, opens its billboard. */
	@Test
	public void aMarkersInfoWindowOpensThatCinemasBillboard() {
		downloadTown(28);
		CinemasActivity cinemas = open(null, 3);
		// Tab 1 is the map tab; its map fragment is added only after the switch, hence the wait.
		BaseActivity.getBar().getTabAt(1).select();
		waitFor(() -> cinemas.getSupportFragmentManager().findFragmentById(R.id.mapwhere) != null);
		SupportMapFragment map = (SupportMapFragment) cinemas.getSupportFragmentManager().findFragmentById(R.id.mapwhere);
		// One marker per cinema; index 2 is Cines Centro.
		waitFor(() -> map.getMap().getMarkers().size() == 3);
		Marker centro = map.getMap().getMarkers().get(2);
		assertEquals("Cines Centro", centro.getTitle());

		// The info window's views are looked up inside the map fragment's view once it is shown.
		centro.showInfoWindow();
		TextView name = (TextView) map.getView().findViewById(R.id.googleMapsCinemaName);
		assertEquals("Cines Centro", name.getText().toString());
		assertEquals("Calle Mayor 3, 28013 Madrid\nMadrid",
				((TextView) map.getView().findViewById(R.id.googleMapsCinemaAddress)).getText().toString());
		((View) name.getParent()).performClick();
		waitFor(() -> shadowOf(cinemas).peekNextStartedActivity() != null);
		Intent next = shadowOf(cinemas).getNextStartedActivity();
		assertEquals(CinemaBillboardActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(103, ((Criteria) next.getParcelableExtra("criteria")).getIdCinema());
		CinemaBillboardActivity billboard = Robolectric.buildActivity(CinemaBillboardActivity.class, next).setup().get();
		// The billboard fills its cinema title asynchronously, so the test waits until the title
		// is visible.
		waitFor(() -> billboard.findViewById(R.id.txtBillboardFragmentCinemaTitle).getVisibility() == View.VISIBLE);
		assertEquals("Cines Centro", ((TextView) billboard.findViewById(R.id.txtBillboardFragmentCinemaTitle)).getText().toString());
	}

	/**
	 * The map tab's billboard, received by the map, opens; after a rotation the screen comes back
	 * and the map tab again shows its markers.
	 */
	@Test
	public void theMapOpensAReceivedBillboardAndSurvivesARotation() {
		downloadTown(28);
		// The screen is built by hand rather than with open because the test needs the controller
		// to recreate it.
		BaseActivity.parameters.clear();
		BaseActivity.parameters.putBoolean("end", true);
		ActivityController<CinemasActivity> controller = Robolectric.buildActivity(CinemasActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CinemasActivity.class).putExtras(BaseActivity.parameters)).setup();
		BaseActivity.getBar().getTabAt(1).select();
		waitFor(() -> markers(controller.get()) == 3);
		// With the map tab selected, the fragment in R.id.content is the MapsFragment.
		MapsFragment maps = (MapsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.content);
		// An empty billboard with cinema 103, mode 10, is handed to the map directly; the start is
		// read from the application's queue right away, without waiting.
		maps.onBillboardReceived(new BillboardCinema(), new Criteria(103, 10));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CinemaBillboardActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(103, ((Criteria) next.getParcelableExtra("criteria")).getIdCinema());

		controller.recreate();
		// The action bar is reached statically, so after the rebuild the map tab is selected again
		// and must show three markers.
		BaseActivity.getBar().getTabAt(1).select();
		waitFor(() -> markers(controller.get()) == 3);
	}

	/**
	 * Returns 0 while the map fragment is absent, so waitFor keeps polling instead of failing on
	 * null.
	 */
	private static int markers(CinemasActivity cinemas) {
		SupportMapFragment map = (SupportMapFragment) cinemas.getSupportFragmentManager().findFragmentById(R.id.mapwhere);
		return map == null ? 0 : map.getMap().getMarkers().size();
	}

	/**
	 * Filtered by Amanecer en Sevilla (shown at Plaza Norte and Río), with Centro as the only
	 * favourite: no favourite shows it, so the notice says so, and the others are the two cinemas.
	 */
	@Test
	public void filteredByAMovieListsOnlyItsCinemasWithTheNoFavouriteNotice() {
		downloadTown(28);
		// Adds Centro (103) as the only favourite in the loaded profile without saving it.
		ConfigurationManager.Instance().getUser().getCinemas().add(103);
		// 3101 is Amanecer en Sevilla, shown only at Plaza Norte and Río, hence two others.
		CinemasActivity cinemas = open("3101", 2);
		assertEquals("Cines Plaza Norte, Cines Río", names(cinemas, R.id.lstOtherCinemas));
		assertEquals("", names(cinemas, R.id.lstFavouriteCinemas));
		assertEquals(View.VISIBLE, cinemas.findViewById(R.id.layoutCinemasFavouriteLayout).getVisibility());
		assertEquals("Ninguno de tus cines favoritos proyecta esta película",
				((TextView) cinemas.findViewById(R.id.txtCinemasFavouriteLayoutUndefinedCinemas)).getText().toString());
		assertEquals("Amanecer en Sevilla", ((TextView) cinemas.findViewById(R.id.lblMovieDetailTitle)).getText().toString());
	}

	/** Opens the cinemas as the side menu does, or filtered by the movie as its detail does, and waits for both lists. */
	private static CinemasActivity open(String movie, int others) {
		// parameters are static and shared, so they are cleared before each opening.
		BaseActivity.parameters.clear();
		if (movie == null)
			BaseActivity.parameters.putBoolean("end", true);
		else
			BaseActivity.parameters.putParcelable("movie", WebserviceManager.Instance().getMovieFromBillboard(movie));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemasActivity.class)
				.putExtras(BaseActivity.parameters).putExtra("previousClassName", MovieActivity.class.getName());
		CinemasActivity cinemas = Robolectric.buildActivity(CinemasActivity.class, intent).setup().get();
		// The favourites part is settled when it either has rows or shows the notice, so one wait
		// covers both outcomes.
		waitFor(() -> ((ListView) cinemas.findViewById(R.id.lstOtherCinemas)).getChildCount() == others
				&& (((ListView) cinemas.findViewById(R.id.lstFavouriteCinemas)).getChildCount() > 0
						|| cinemas.findViewById(R.id.layoutCinemasFavouriteLayout).getVisibility() == View.VISIBLE));
		return cinemas;
	}

	/**
	 * Reads items through getCount, including rows that are not laid out.
	 */
	private static String names(CinemasActivity cinemas, int list) {
		ListView view = (ListView) cinemas.findViewById(list);
		String[] names = new String[view.getCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((Cinema) view.getItemAtPosition(i)).getName();
		return String.join(", ", names);
	}
}
