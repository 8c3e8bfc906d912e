/*
 * Tests the card login and the card screen it opens, counting the replacement service's login
 * requests to tell which paths reach it. login opens the login screen with cleared parameters.
 * When it is given an e-mail, it fills both fields and presses Conectar. Given null, it leaves the
 * screen to act on stored credentials. After a successful login, a test builds the card screen
 * from the intent the login started and checks its three tabs through the shared action bar.
 */
package com.renvovik.cinesa.cinesacard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovik.cinesa.AppTestBase;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.manager.configuration.impl.ConfigurationManager;
import com.renvovik.cinesa.model.presents.Present;
import com.renvovik.cinesa.ui.BaseActivity;
import com.renvovik.cinesa.ui.CinesaCardActivity;
import com.renvovik.cinesa.ui.CinesaCardLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CinesaCardTest extends AppTestBase {

	/** Opens the login screen as the side menu does and, with e-mail and password given, presses "Conectar". */
	private static CinesaCardLoginActivity login(String mail, String password) {
		BaseActivity.parameters.clear();
		CinesaCardLoginActivity login = Robolectric.buildActivity(CinesaCardLoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CinesaCardLoginActivity.class)
						.putExtras(BaseActivity.parameters)).setup().get();
		if (mail != null) {
			((TextView) login.findViewById(R.id.inputCinesaCardLoginDireccion)).setText(mail);
			((TextView) login.findViewById(R.id.inputCinesaCardLoginPassword)).setText(password);
			login.findViewById(R.id.btnCinesaCardLoginConectar).performClick();
		}
		return login;
	}

	@Test
	public void aLoginWithTheCardAccountShowsItsPointsPresentsAndCardNumber() {
		downloadTown(28);
		// The server is static and shared by all tests, so its login count is read as a baseline
		// rather than expected to start at zero.
		int requests = server.requests("login");
		CinesaCardLoginActivity login = login("socio@example.com", "palomitas");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(CinesaCardActivity.class.getName(), next.getComponent().getClassName());
		// Exactly one login request reached the service.
		assertEquals(requests + 1, server.requests("login"));

		CinesaCardActivity card = Robolectric.buildActivity(CinesaCardActivity.class, next).setup().get();
		waitFor(() -> card.findViewById(R.id.txtCinesaCardPointsPuntos) != null);
		// 470 are the current points; 350 and 120 are the two amounts about to expire, and both of
		// their layouts are shown.
		assertEquals(Arrays.asList("470", "350", "120"), Arrays.asList(text(card, R.id.txtCinesaCardPointsPuntos),
				text(card, R.id.txtCinesaCardPointsPuntosCaducar1), text(card, R.id.txtCinesaCardPointsPuntosCaducar2)));
		assertEquals(View.VISIBLE, card.findViewById(R.id.cinesaCardPuntosACaducar1Layout).getVisibility());
		assertEquals(View.VISIBLE, card.findViewById(R.id.cinesaCardPuntosACaducar2Layout).getVisibility());

		// Tab 1 lists presents in the standard android list view, which appears only once its
		// fragment is shown.
		BaseActivity.getBar().selectTab(BaseActivity.getBar().getTabAt(1));
		waitFor(() -> card.findViewById(android.R.id.list) != null
				&& ((ListView) card.findViewById(android.R.id.list)).getCount() > 0);
		ListView presents = (ListView) card.findViewById(android.R.id.list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < presents.getCount(); i++)
			rows.add(((Present) presents.getItemAtPosition(i)).getName() + " " + ((Present) presents.getItemAtPosition(i)).getPoints());
		// Presents come out in ascending points: 150, 300, 400.
		assertEquals(Arrays.asList("Menú palomitas 150", "Entrada gratuita 300", "Entrada 3D 400"), rows);

		// Tab 2 shows the card number as text next to its QR code.
		BaseActivity.getBar().selectTab(BaseActivity.getBar().getTabAt(2));
		waitFor(() -> card.findViewById(R.id.cinesaCardQRCodeText) != null);
		assertEquals("6012345678901234", text(card, R.id.cinesaCardQRCodeText));
	}

	@Test
	public void aWrongPasswordOrAnInvalidEmailIsRefusedWithAMessage() {
		int requests = server.requests("login");
		// A well-formed e-mail with a wrong password reaches the service once and is answered with
		// a toast.
		CinesaCardLoginActivity login = login("socio@example.com", "maiz");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(requests + 1, server.requests("login"));
		assertEquals("Usuario o contraseña incorrectos", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		ShadowToast.reset();
		// An e-mail with no top-level domain gets the same message at once, without waitFor, and
		// the count below stays at one more than the baseline, so no request is sent.
		login = login("socio@example", "palomitas");
		assertEquals("Usuario o contraseña incorrectos", ShadowToast.getTextOfLatestToast());
		assertEquals(requests + 1, server.requests("login"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void storedCredentialsLogInByThemselvesAndLogOutClearsThem() {
		// The credentials are saved so that the login screen finds them in the stored profile.
		ConfigurationManager.Instance().getUser().setUsername("socio@example.com");
		ConfigurationManager.Instance().getUser().setPassword("palomitas");
		ConfigurationManager.Instance().saveUser();
		int requests = server.requests("login");
		CinesaCardLoginActivity login = login(null, null);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(CinesaCardActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(requests + 1, server.requests("login"));
		// The opening's progress dialog gave way to the login's: one is left for the card screen to close.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());

		CinesaCardActivity card = Robolectric.buildActivity(CinesaCardActivity.class, next).setup().get();
		// Building the card screen does not make the login screen start anything more.
		assertNull(shadowOf(login).getNextStartedActivity());
		// The logout control is the custom action bar view's txtChangeZone text.
		TextView logout = (TextView) card.getSupportActionBar().getCustomView().findViewById(R.id.txtChangeZone);
		assertEquals("CERRAR SESIÓN", logout.getText().toString());
		logout.performClick();
		// After logout the profile holds the literal values username and password, which the next
		// login screen does not use to log in.
		assertEquals("username", ConfigurationManager.Instance().getUser().getUsername());
		assertEquals("password", ConfigurationManager.Instance().getUser().getPassword());
		next = shadowOf(card).getNextStartedActivity();
		assertEquals(CinesaCardLoginActivity.class.getName(), next.getComponent().getClassName());
		CinesaCardLoginActivity again = Robolectric.buildActivity(CinesaCardLoginActivity.class, next).setup().get();
		// The count is unchanged, so the reopened login sent no request.
		assertEquals(requests + 1, server.requests("login"));
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
