/*
 * Walks the side menu from the billboard through each top-level screen in turn. For every row of
 * the entries table, a back press and the home item must each open the sliding menu on the current
 * screen. A click on the row's menu id must then close the menu and start the row's activity, with
 * previousClassName set to the current screen and the listed extras. The started intent then
 * builds the next screen, so each row is checked from the screen the previous row opened.
 */
package com.renvovik.cinesa.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.renvovik.cinesa.AppTestBase;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.ui.BaseActivity;
import com.renvovik.cinesa.ui.BillboardActivity;
import com.renvovik.cinesa.ui.CinemasActivity;
import com.renvovik.cinesa.ui.CinesaCardLoginActivity;
import com.renvovik.cinesa.ui.CinesaPlanActivity;
import com.renvovik.cinesa.ui.PreferencesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SideMenuTest extends AppTestBase {

	/**
	 * From the billboard, each top screen in turn: back and home open the side menu, and the next
	 * entry closes it and opens its screen with the extras that screen reads.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void backOrHomeOpensTheMenuAndEachEntryOpensItsScreen() {
		BaseActivity screen = openBillboard();
		// Each row holds the menu view id, the expected activity class, and the expected extras as
		// sorted key=value pairs joined by commas; an empty string means previousClassName is the
		// only extra.
		Object[][] entries = { { R.id.menuPeliculas, BillboardActivity.class, "billboard=normal" },
				{ R.id.menuSalasPremium, BillboardActivity.class, "billboard=imaxisens" },
				{ R.id.menuCines, CinemasActivity.class, "end=true" },
				{ R.id.menuPromociones, CinesaPlanActivity.class, "" },
				{ R.id.menuCinesacard, CinesaCardLoginActivity.class, "" },
				{ R.id.menuPoblacion, PreferencesActivity.class, "" } };
		for (Object[] entry : entries) {
			// Drains every intent already queued, so the one read after the menu click is the
			// menu's.
			while (shadowOf(screen).getNextStartedActivity() != null)
				;
			screen.onBackPressed();
			assertTrue(screen.getSlidingMenu().isMenuShowing());
			// Closes the menu again, so the home item is also checked starting from a closed menu.
			screen.getSlidingMenu().showContent();
			shadowOf(screen).clickMenuItem(android.R.id.home);
			assertTrue(screen.getSlidingMenu().isMenuShowing());

			screen.getSlidingMenu().findViewById((Integer) entry[0]).performClick();
			assertFalse(screen.getSlidingMenu().isMenuShowing());
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
			assertEquals(screen.getClass().getName(), next.getStringExtra("previousClassName"));
			assertEquals(entry[2], extras(next));
			screen = Robolectric.buildActivity((Class<? extends BaseActivity>) entry[1], next).setup().get();
		}
	}

	/** The intent's extras but previousClassName, as "key=value" sorted by key. */
	private static String extras(Intent intent) {
		Bundle extras = intent.getExtras();
		List<String> pairs = new ArrayList<String>();
		for (String key : extras.keySet())
			if (!key.equals("previousClassName"))
				pairs.add(key + "=" + extras.get(key));
		// Sorting makes the string independent of the Bundle's key order. For example, an intent
		// with billboard=normal and previousClassName gives "billboard=normal".
		Collections.sort(pairs);
		return String.join(",", pairs);
	}
}
