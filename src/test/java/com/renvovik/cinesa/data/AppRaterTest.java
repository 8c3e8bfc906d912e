/*
 * Tests the rating prompt the billboard shows, steered through the apprater shared preferences:
 * launch_count and date_firstlaunch are written directly to skip launches and days. openBillboard
 * builds one billboard from an intent, counting as one launch, and returns the Valorar la
 * aplicación dialog among the dialogs shown by that opening, or null when there is no prompt.
 * Button clicks on the prompt take effect at the next opening, whose first step idles the main
 * looper.
 */
package com.renvovik.cinesa.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.renvovik.cinesa.AppTestBase;
import com.renvovik.cinesa.ui.BaseActivity;
import com.renvovik.cinesa.ui.BillboardActivity;
import com.renvovik.cinesa.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class AppRaterTest extends AppTestBase {

	/**
	 * 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms; subtracting it from date_firstlaunch moves the
	 * first launch three days back.
	 */
	private static final long THREE_DAYS = 3 * 24 * 60 * 60 * 1000L;

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
	}

	/** Runs a pending dialog click, opens the billboard and gives back the rate dialog it shows, or null. */
	private static AlertDialog openBillboard(Intent intent) {
		// Idling first runs any click that a dialog posted, before the dialogs are counted.
		shadowOf(Looper.getMainLooper()).idle();
		// Only dialogs added after this index belong to this opening.
		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(BillboardActivity.class, intent).setup();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (Dialog d : dialogs.subList(shown, dialogs.size()))
			if (d instanceof AlertDialog && "Valorar la aplicación".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
				return (AlertDialog) d;
		return null;
	}

	@Test
	public void afterSevenLaunchesAndThreeDaysTheBillboardAsksAndRateOpensTheStorePage() {
		downloadTown(28);
		prefs().edit().putLong("launch_count", 5).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup().get();
		// The splash starts the billboard only after its own work, so the test polls for the
		// started intent.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent billboard = shadowOf(splash).getNextStartedActivity();
		assertEquals(BillboardActivity.class.getName(), billboard.getComponent().getClassName());

		// Sixth launch (the splash); the billboard's first opening of the day counts the seventh.
		assertNull(openBillboard(billboard));
		assertEquals(7, prefs().getLong("launch_count", 0));
		// Seven launches, but all of them today.
		assertNull(openBillboard(billboard));
		// Moving the first launch three days back meets the day condition, so the very next
		// opening asks.
		prefs().edit().putLong("date_firstlaunch", prefs().getLong("date_firstlaunch", 0) - THREE_DAYS).commit();
		AlertDialog rate = openBillboard(billboard);
		assertNotNull(rate);

		// The positive button is Rate; its effect is seen after the next opening idles the looper.
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertNull(openBillboard(billboard));
		Intent store;
		// Intents started earlier are skipped until the ACTION_VIEW one; its data is the store
		// page for the app's package.
		do {
			store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (!Intent.ACTION_VIEW.equals(store.getAction()));
		assertEquals("market://details?id=com.renvovik.cinesa", store.getDataString());
	}

	@Test
	public void laterAsksAgainAfterSevenMoreLaunchesAndNeverDoesNot() {
		downloadTown(28);
		BaseActivity.parameters.clear();
		BaseActivity.parameters.putString("billboard", "normal");
		Intent billboard = new Intent(RuntimeEnvironment.getApplication(), BillboardActivity.class).putExtras(BaseActivity.parameters);
		// A fresh profile opening gets no prompt.
		assertNull(openBillboard(billboard));
		// Seven launches over three days, as the app stores them.
		prefs().edit().putLong("launch_count", 7)
				.putLong("date_firstlaunch", prefs().getLong("date_firstlaunch", 0) - THREE_DAYS).commit();

		// Neutral is Later: no prompt right after, then seven more launches bring it back.
		openBillboard(billboard).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertNull(openBillboard(billboard));
		prefs().edit().putLong("launch_count", prefs().getLong("launch_count", 0) + 7).commit();
		// Negative is Never: even 100 launches bring no prompt afterwards.
		openBillboard(billboard).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		prefs().edit().putLong("launch_count", 100).commit();
		assertNull(openBillboard(billboard));
	}
}
