/*
 * Checks the database behind DatabaseManager against the data the web service downloads. Before
 * each test the singleton's static _instance field is cleared, so DatabaseManager.Instance()
 * builds a new helper on the current Robolectric application. One test picks a town on the
 * preferences screen and reads back the four tables. The other plants an older database, inserts
 * the downloaded objects by hand, then empties every table. Towns, cinemas and presents are
 * compared as Gson JSON, and the billboard through stored().
 */
package com.renvovik.cinesa.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.ListFragment;

import com.google.gson.Gson;
import com.renvovik.cinesa.AppTestBase;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.database.impl.DatabaseManager;
import com.renvovik.cinesa.manager.webservice.impl.WebserviceManager;
import com.renvovik.cinesa.model.billboard.Billboard;
import com.renvovik.cinesa.model.cinemas.Cinemas;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.model.poblations.Poblations;
import com.renvovik.cinesa.model.presents.Presents;
import com.renvovik.cinesa.ui.BillboardActivity;
import com.renvovik.cinesa.ui.PreferencesActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManagerTest extends AppTestBase {

	@Before
	public void newDatabase() {
		// The helper singleton would keep the database of an earlier test's application.
		ReflectionHelpers.setStaticField(DatabaseManager.class, "_instance", null);
	}

	/**
	 * Serializes with a new Gson, so two objects compare by their field values: equal JSON means
	 * the round trip through the table kept every serialized field.
	 */
	private static String json(Object o) {
		return new Gson().toJson(o);
	}

	/** The fields the billboard table keeps, as the getters give them. */
	private static List<String> stored(Billboard billboard) {
		List<String> rows = new ArrayList<String>();
		for (Movie m : billboard.getMovies()) {
			// Joins the fourteen getters with "|" in a fixed order, one string per movie. The
			// result is a List, so the assertEquals that uses it also checks that rows come back
			// in the same order as getMovies().
			rows.add(m.getIdMovie() + "|" + m.getTitle() + "|" + m.isEvent() + "|" + m.getDuration() + "|"
					+ m.getCountry() + "|" + m.getRelease() + "|" + m.getImagespath() + "|" + m.getGenre() + "|"
					+ m.getDirectors() + "|" + m.getActors() + "|" + m.getNumVotes() + "|" + m.getMeanVotes() + "|"
					+ m.getRateId() + "|" + m.getRate());
		}
		return rows;
	}

	@Test
	public void aTownChangeFillsTheFourTablesWithTheDownloadedData() {
		downloadTown(28);
		PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PreferencesActivity.class)).setup().get();
		ListFragment towns = (ListFragment) preferences.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// The click's result does not arrive at once, so waitFor polls until an activity is
		// queued, and the tables are read only after that.
		shadowOf(towns.getListView()).performItemClick(1);
		waitFor(() -> shadowOf(preferences).peekNextStartedActivity() != null);
		assertEquals(BillboardActivity.class.getName(),
				shadowOf(preferences).getNextStartedActivity().getComponent().getClassName());

		DatabaseManager db = DatabaseManager.Instance();
		WebserviceManager ws = WebserviceManager.Instance();
		// list() takes a string resource id that names the table and returns the matching model,
		// cast here. Two towns, a first cinema with code 201 and three presents are what the
		// downloaded data gives.
		Poblations poblations = (Poblations) db.list(R.string.sql_poblaciones_name);
		assertEquals(2, poblations.getPoblations().size());
		assertEquals(json(ws.getPoblations()), json(poblations));
		Cinemas cinemas = (Cinemas) db.list(R.string.sql_cines_name);
		assertEquals(201, cinemas.getCinemas().get(0).getCode());
		assertEquals(json(ws.getCinemas()), json(cinemas));
		Billboard billboard = (Billboard) db.list(R.string.sql_cartelera_name);
		assertTrue(billboard.getMovies().size() > 1);
		// The billboard is compared through stored() rather than as JSON.
		assertEquals(stored(ws.getBillboard()), stored(billboard));
		Presents presents = (Presents) db.list(R.string.sql_regalos_name);
		assertEquals(3, presents.getPresents().size());
		assertEquals(json(ws.getPresents()), json(presents));
	}

	@Test
	public void emptyClearsTheTablesAndAnOlderDatabaseIsRebuilt() {
		// Mode 0 and a null factory open or create the database file under the name the manager
		// uses, holding a two-column cartelera table at version 1. The manager must rebuild it, so
		// list() returns no movies rather than the planted row.
		SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("Cinesa", 0, null);
		old.execSQL("CREATE TABLE cartelera (idpelicula TEXT, titulo TEXT)");
		old.execSQL("INSERT INTO cartelera VALUES ('1', 'Antigua')");
		old.setVersion(1);
		old.close();

		DatabaseManager db = DatabaseManager.Instance();
		assertTrue(((Billboard) db.list(R.string.sql_cartelera_name)).getMovies().isEmpty());

		// After the rebuild, each of the four inserts stores a downloaded object, using the same
		// table resource ids that list() takes.
		downloadTown(28);
		WebserviceManager ws = WebserviceManager.Instance();
		db.insert(R.string.sql_poblaciones_name, ws.getPoblations());
		db.insert(R.string.sql_cines_name, ws.getCinemas());
		db.insert(R.string.sql_cartelera_name, ws.getBillboard());
		db.insert(R.string.sql_regalos_name, ws.getPresents());
		assertEquals(stored(ws.getBillboard()), stored((Billboard) db.list(R.string.sql_cartelera_name)));

		// empty() must clear every table: each of the four lists comes back empty.
		db.empty();
		assertTrue(((Poblations) db.list(R.string.sql_poblaciones_name)).getPoblations().isEmpty());
		assertTrue(((Cinemas) db.list(R.string.sql_cines_name)).getCinemas().isEmpty());
		assertTrue(((Billboard) db.list(R.string.sql_cartelera_name)).getMovies().isEmpty());
		assertTrue(((Presents) db.list(R.string.sql_regalos_name)).getPresents().isEmpty());
	}
}
