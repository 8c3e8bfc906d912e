/*
 * Drives the promotions screens under Robolectric and walks them as a user would. The promotions
 * list gets its cinema in one of three ways: chosen in a dialog, preset through BaseActivity's
 * static lastCinemaPlanCinemaSelected, or passed from a cinema's billboard. A row click then leads
 * to the promotion detail. Each step builds the next activity from the intent the previous one
 * started, so a journey is a chain of separately built activities, and most back presses are
 * checked through the intent they start. The tests that build the list directly reset
 * BaseActivity's static state first, because it outlives a single test. The helpers wait for the
 * asynchronous loading before reading views.
 */
package com.renvovik.cinesa.promotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovik.cinesa.AppTestBase;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.model.cinesaplan.CinesaPlanPromo;
import com.renvovik.cinesa.model.criteria.Criteria;
import com.renvovik.cinesa.ui.BaseActivity;
import com.renvovik.cinesa.ui.BillboardActivity;
import com.renvovik.cinesa.ui.CinemaBillboardActivity;
import com.renvovik.cinesa.ui.CinemasActivity;
import com.renvovik.cinesa.ui.CinesaPlanActivity;
import com.renvovik.cinesa.ui.CinesaPlanPromoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class CinesaPlanActivityTest extends AppTestBase {

	/**
	 * From the side menu no cinema is chosen yet: the dialog offers the cinemas with promotions;
	 * Plaza Norte lists its two, and Menú palomitas opens with its detail. Back returns to the list
	 * (the cinema kept), and back there opens the side menu.
	 */
	@Test
	public void aChosenCinemasPromotionOpensWithItsDetail() {
		downloadTown(28);
		// -1 leaves no cinema chosen, so building the screen opens the cinema dialog read below.
		BaseActivity.lastCinemaPlanCinemaSelected = -1;
		// The static Bundle is shared by every activity and test, so extras left by an earlier one
		// would leak into this intent.
		BaseActivity.parameters.clear();
		CinesaPlanActivity plans = Robolectric.buildActivity(CinesaPlanActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CinesaPlanActivity.class).putExtras(BaseActivity.parameters)
						.putExtra("previousClassName", BillboardActivity.class.getName())).setup().get();
		AlertDialog cinemas = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, cinemas.getListView().getAdapter().getCount());
		assertEquals("Cines Plaza Norte", cinemas.getListView().getAdapter().getItem(0));
		assertEquals("Cines Río", cinemas.getListView().getAdapter().getItem(1));
		// Item 0 is Plaza Norte, so the list waited for next must show its two promotions.
		shadowOf(cinemas.getListView()).performItemClick(0);
		ListView list = promotions(plans, 2);
		assertEquals("Cines Plaza Norte", ((TextView) ((View) list.getParent()).findViewById(R.id.cinesaplanCinemaName)).getText().toString());
		assertEquals("Menú palomitas", ((TextView) list.getChildAt(1).findViewById(R.id.lblCinesaPlanIdentifier)).getText().toString());
		// Each pass moves the paused main looper 200 ms on, so posted image work can run; the loop
		// ends once the row's ImageView holds a bitmap.
		waitFor(() -> { // Picasso hands the loaded images over after a delay on the (paused) clock
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return ((ImageView) list.getChildAt(1).findViewById(R.id.imgCinesaPlanImage)).getDrawable() instanceof BitmapDrawable;
		});

		// Row 1 is Menú palomitas; its intent carries promotion id 2, not the row position. The
		// default of 0 makes a missing extra fail the check.
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(plans).getNextStartedActivity();
		assertEquals(2, next.getIntExtra("promo", 0));
		CinesaPlanPromoActivity promo = Robolectric.buildActivity(CinesaPlanPromoActivity.class, next).setup().get();
		assertEquals("Menú palomitas", ((TextView) promo.findViewById(R.id.lblCinesaPlanDetailTitle)).getText().toString());
		assertEquals("Palomitas y bebida medianas por 5 € con tu entrada.",
				((TextView) promo.findViewById(R.id.txtCinesaPlanDetailDetails)).getText().toString());
		assertEquals(View.VISIBLE, promo.findViewById(R.id.lblCinesaPlanDetailIdentifier).getVisibility());
		// The detail's WebView loads a page named after the promotion id, 2 here.
		assertEquals("http://www.cinemas.example/planes/2.html",
				shadowOf((WebView) promo.findViewById(R.id.webviewCinesaPlanDetailContent)).getLastLoadedUrl());
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return ((ImageView) promo.findViewById(R.id.imgCinesaPlanDetailImage)).getDrawable() instanceof BitmapDrawable;
		});

		// Back does not just finish here: it starts a new list activity, which is built next to
		// show the chosen cinema was kept.
		promo.onBackPressed();
		next = shadowOf(promo).getNextStartedActivity();
		assertEquals(CinesaPlanActivity.class.getName(), next.getComponent().getClassName());
		CinesaPlanActivity again = Robolectric.buildActivity(CinesaPlanActivity.class, next).setup().get();
		// Martes 2x1 in the first of two rows means Plaza Norte's list came back without a new
		// choice.
		assertEquals("Martes 2x1", ((CinesaPlanPromo) promotions(again, 2).getItemAtPosition(0)).getName());
		// Back from this list opens the sliding menu instead of leaving the screen.
		again.onBackPressed();
		assertTrue(again.getSlidingMenu().isMenuShowing());
	}

	/**
	 * Cines Río's billboard: its one promotion's banner opens it and back returns to the billboard;
	 * the banner's arrow opens the promotions with Río chosen, and back from the promotion and from
	 * the list returns to Río's billboard.
	 */
	@Test
	public void backFromAPromotionLeadsToTheCinemasBillboard() {
		// Row 1 of the three cinema rows opens the billboard for cinema 102, Cines Río.
		CinemasActivity cinemas = openCinemas();
		ListView list = (ListView) cinemas.findViewById(R.id.lstOtherCinemas);
		waitFor(() -> list.getChildCount() == 3);
		shadowOf(list).performItemClick(1);
		waitFor(() -> shadowOf(cinemas).peekNextStartedActivity() != null);
		CinemaBillboardActivity billboard = billboard(shadowOf(cinemas).getNextStartedActivity(), 102);
		// The banner's label for Río's single promotion.
		assertEquals("Promoción", ((TextView) billboard.findViewById(R.id.cinesaplanObjectElements)).getText().toString());
		// The banner opens the promotion directly, with id 1 (Martes 2x1), bypassing the list.
		billboard.findViewById(R.id.bannerCinesaPlan1).performClick();
		Intent next = shadowOf(billboard).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("promo", 0));
		CinesaPlanPromoActivity promo = Robolectric.buildActivity(CinesaPlanPromoActivity.class, next).setup().get();
		assertEquals("Martes 2x1", ((TextView) promo.findViewById(R.id.lblCinesaPlanDetailTitle)).getText().toString());
		promo.onBackPressed();
		// The helper checks that back led to Río's billboard and waits for its banner again.
		billboard = billboard(shadowOf(promo).getNextStartedActivity(), 102);

		// The arrow opens the list with Río already chosen, so its one row can be clicked at once.
		billboard.findViewById(R.id.cinesaplanArrow).performClick();
		next = shadowOf(billboard).getNextStartedActivity();
		assertEquals(CinesaPlanActivity.class.getName(), next.getComponent().getClassName());
		CinesaPlanActivity plans = Robolectric.buildActivity(CinesaPlanActivity.class, next).setup().get();
		shadowOf(promotions(plans, 1)).performItemClick(0);
		promo = Robolectric.buildActivity(CinesaPlanPromoActivity.class, shadowOf(plans).getNextStartedActivity()).setup().get();
		assertEquals("Martes 2x1", ((TextView) promo.findViewById(R.id.lblCinesaPlanDetailTitle)).getText().toString());
		promo.onBackPressed();
		// Back from the detail rebuilds the list, still on Río and still with one row.
		plans = Robolectric.buildActivity(CinesaPlanActivity.class, shadowOf(promo).getNextStartedActivity()).setup().get();
		assertEquals(1, promotions(plans, 1).getCount());
		plans.onBackPressed();
		// Back from the list returns to the billboard it came from, again checked for cinema 102.
		billboard(shadowOf(plans).getNextStartedActivity(), 102);
	}

	/** Recreated with its state (e.g. on rotation), the promotions screen keeps one list, with its cinema and rows. */
	@Test
	public void aRecreatedPromotionsScreenKeepsOneListWithItsCinema() {
		downloadTown(28);
		// Unlike -1 in the first test, 0 opens the screen straight on Plaza Norte's two
		// promotions.
		BaseActivity.lastCinemaPlanCinemaSelected = 0;
		BaseActivity.parameters.clear();
		ActivityController<CinesaPlanActivity> plans = Robolectric.buildActivity(CinesaPlanActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CinesaPlanActivity.class).putExtras(BaseActivity.parameters)).setup();
		promotions(plans.get(), 2);
		plans.recreate();
		// After recreation the content container must hold one child; a second list added on
		// recreation would make this 2.
		assertEquals(1, ((ViewGroup) plans.get().findViewById(R.id.content)).getChildCount());
		ListView rows = promotions(plans.get(), 2);
		assertEquals("Cines Plaza Norte", ((TextView) ((View) rows.getParent()).findViewById(R.id.cinesaplanCinemaName)).getText().toString());
	}

	/** Waits for the promotions list with its rows. */
	private static ListView promotions(CinesaPlanActivity plans, int rows) {
		// The list may not exist yet, so the null check runs before the cast. getChildCount counts
		// the rows laid out, so the wait ends only at exactly rows rows.
		waitFor(() -> plans.findViewById(R.id.lstCinesaPlanList) != null
				&& ((ListView) plans.findViewById(R.id.lstCinesaPlanList)).getChildCount() == rows);
		return (ListView) plans.findViewById(R.id.lstCinesaPlanList);
	}

	/** Builds the billboard the intent opens, checking it is that cinema's, and waits for its promotions banner. */
	private static CinemaBillboardActivity billboard(Intent next, int cinema) {
		assertEquals(CinemaBillboardActivity.class.getName(), next.getComponent().getClassName());
		// The billboard must be for the expected cinema id taken from the intent's Criteria, not
		// just any billboard.
		assertEquals(cinema, ((Criteria) next.getParcelableExtra("criteria")).getIdCinema());
		CinemaBillboardActivity billboard = Robolectric.buildActivity(CinemaBillboardActivity.class, next).setup().get();
		// The promotions block becomes visible only once the cinema's promotions have loaded.
		waitFor(() -> billboard.findViewById(R.id.cinesaplanObject).getVisibility() == View.VISIBLE);
		return billboard;
	}
}
