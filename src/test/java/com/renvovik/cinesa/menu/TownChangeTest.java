/*
 * Covers changing the town from the billboard. The first test follows the action bar's
 * txtChangeZone to the town list, picks the second town and checks the titles on tab 1 of the new
 * billboard. The second destroys the town screen while its download runs and checks that the dead
 * screen starts no activity. Both tests read the town list from the ListFragment placed at
 * android.R.id.content.
 */
package com.renvovik.cinesa.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import com.renvovik.cinesa.AppTestBase;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.model.movie.Movie;
import com.renvovik.cinesa.ui.BaseActivity;
import com.renvovik.cinesa.ui.BillboardActivity;
import com.renvovik.cinesa.ui.PreferencesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TownChangeTest extends AppTestBase {

	/** Madrid's billboard → txtChangeZone → Valencia: the billboard then lists Valencia's movies. */
	@Test
	public void aTownChangeMakesTheBillboardShowTheNewTownsMovies() {
		BillboardActivity madrid = openBillboard();
		// Drains the intents the billboard queued, so the next one read is the town screen's.
		while (shadowOf(madrid).getNextStartedActivity() != null)
			;
		madrid.getSupportActionBar().getCustomView().findViewById(R.id.txtChangeZone).performClick();
		Intent next = shadowOf(madrid).getNextStartedActivity();
		assertEquals(PreferencesActivity.class.getName(), next.getComponent().getClassName());

		PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class, next).setup().get();
		ListView towns = ((ListFragment) preferences.getSupportFragmentManager().findFragmentById(android.R.id.content))
				.getListView();
		// Row 0 is checked when the screen opens, so clicking row 1 is a real change of town.
		assertEquals(0, towns.getCheckedItemPosition());
		shadowOf(towns).performItemClick(1);
		waitFor(() -> shadowOf(preferences).peekNextStartedActivity() != null);
		next = shadowOf(preferences).getNextStartedActivity();
		assertEquals(BillboardActivity.class.getName(), next.getComponent().getClassName());

		BillboardActivity valencia = Robolectric.buildActivity(BillboardActivity.class, next).setup().get();
		// getBar() is static, so the tab is picked on the bar of the newest screen. The test then
		// waits until the shared progress dialog is gone before it reads the list.
		BaseActivity.getBar().selectTab(BaseActivity.getBar().getTabAt(1));
		waitFor(() -> true);
		waitFor(() -> !BaseApplication.PROGRESS_DIALOG.isShowing());
		ListView list = (ListView) valencia.findViewById(R.id.lstMovies);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			titles.add(((Movie) list.getItemAtPosition(i)).getTitle());
		// The titles are compared in list order, so both order and count must match.
		assertEquals(Arrays.asList("Amanecer en Sevilla", "El Faro del Norte"), titles);
	}

	/** A town screen destroyed while its download runs (e.g. by the system) opens nothing from the dead screen. */
	@Test
	public void aDestroyedTownScreenOpensNothingWhenItsDownloadEnds() {
		downloadTown(28);
		// parameters is static and is cleared, so no extras left by earlier screens reach this
		// one.
		BaseActivity.parameters.clear();
		ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PreferencesActivity.class).putExtras(BaseActivity.parameters)).setup();
		ListView towns = ((ListFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content))
				.getListView();
		shadowOf(towns).performItemClick(1);
		// Pause, stop and destroy run right after the click, while the download started by the
		// click is still going.
		controller.pause().stop().destroy();
		waitFor(() -> !BaseApplication.PROGRESS_DIALOG.isShowing());
		// controller.get() still returns the destroyed activity, whose shadow must hold no started
		// intent.
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
