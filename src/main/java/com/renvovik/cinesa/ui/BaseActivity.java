package com.renvovik.cinesa.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.renvovik.cinesa.BaseApplication;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.tasks.impl.events.CinesaEventManager;
import com.renvovik.cinesa.tasks.impl.events.CinesaEventManagerListener;

/**
 * Base de las pantallas: barra de acciones, menú lateral, navegación y mensajes.
 */
public class BaseActivity extends SherlockFragmentActivity implements CinesaEventManagerListener {

	/** Extras que _goto pasa a la siguiente pantalla; se conservan entre pantallas. */
	public static Bundle parameters = new Bundle();

	/** Índice del cine elegido en Cinesaplan; -1 si aún no se ha elegido. */
	public static int lastCinemaPlanCinemaSelected = -1;

	/**
	 * These are static, so they outlive the screen that set them. mBar always holds the bar of the
	 * screen set up or resumed last.
	 */
	private static int mLastTab = 0;
	private static int mLastPos = 0;
	private static ActionBar mBar;

	private SlidingMenu mSlidingMenu;

	/**
	 * Monta la pantalla.
	 * @param customBar barra con la vista propia (título y txtChangeZone)
	 * @param menu menú lateral creado desde menuLayout, abierto por el botón home
	 */
	public void setContext(Activity activity, int layout, int menuLayout, boolean customBar, boolean menu) {
		activity.setContentView(layout);

		mBar = getSupportActionBar();
		if (customBar) {
			mBar.setDisplayShowTitleEnabled(false);
			mBar.setDisplayShowCustomEnabled(true);
			mBar.setCustomView(R.layout.actionbar_custom);
			mBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			// txtChangeZone lives in the custom bar, so the listener is set only when customBar is
			// true.
			mBar.getCustomView().findViewById(R.id.txtChangeZone).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					_goto(BaseActivity.this, PreferencesActivity.class);
				}
			});
		}

		if (menu) {
			mBar.setHomeButtonEnabled(true);
			mSlidingMenu = new SlidingMenu(activity);
			mSlidingMenu.setMenu(menuLayout);
			mSlidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBar = getSupportActionBar();
		// Only the resumed screen listens for events. onPause clears the listener so a paused
		// screen isn't left holding it.
		CinesaEventManager.Instance().setOnCinesaEventManagerListener(this);
	}

	@Override
	protected void onPause() {
		CinesaEventManager.Instance().setOnCinesaEventManagerListener(null);
		super.onPause();
	}

	/**
	 * Los avisos pueden llegar desde un hilo de descarga; report los lleva al hilo principal.
	 */
	@Override
	public void onEvent(String event) {
		report(event);
	}

	/**
	 * Entradas del menú lateral (android:onClick de R.layout.menu).
	 */
	public void onMenuClick(View v) {
		Class<?> to;
		// Cleared so that extras from an earlier choice don't reach the new screen. menuPoblacion
		// and any unknown id both lead to PreferencesActivity.
		parameters.clear();
		switch (v.getId()) {
		case R.id.menuPeliculas:
			parameters.putString("billboard", "normal");
			to = BillboardActivity.class;
			break;
		case R.id.menuSalasPremium:
			parameters.putString("billboard", "imaxisens");
			to = BillboardActivity.class;
			break;
		case R.id.menuCines:
			parameters.putBoolean("end", true);
			to = CinemasActivity.class;
			break;
		case R.id.menuPromociones:
			to = CinesaPlanActivity.class;
			break;
		case R.id.menuCinesacard:
			to = CinesaCardLoginActivity.class;
			break;
		case R.id.menuPoblacion:
		default:
			to = PreferencesActivity.class;
			break;
		}
		// The menu is closed before leaving, so it is shut when the user comes back.
		mSlidingMenu.showContent();
		_goto(this, to);
	}

	public static void _goto(Activity from, Class<?> to) {
		Intent intent = new Intent(from, to);
		// parameters is not cleared here, so later _goto calls carry the same extras until someone
		// clears them.
		intent.putExtras(parameters);
		// The next screen learns the caller's class name under "previousClassName".
		intent.putExtra("previousClassName", from.getClass().getName());
		from.startActivity(intent);
	}

	/**
	 * Los mensajes se muestran en el hilo principal, los pida el hilo que los pida.
	 */
	public static void report(final String message) {
		Runnable show = new Runnable() {
			public void run() {
				// Uses the application context, so the toast doesn't depend on any screen still
				// being alive.
				Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_SHORT).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper())
			show.run();
		else
			new Handler(Looper.getMainLooper()).post(show);
	}

	/**
	 * message is a string resource id. The toast is shown on the activity's UI thread.
	 */
	public static void report(final int message, final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static ActionBar getBar() {
		return mBar;
	}

	public static int getLastTab() {
		return mLastTab;
	}

	public static void setLastTab(int tab) {
		mLastTab = tab;
	}

	public static int getLastPos() {
		return mLastPos;
	}

	public static void setLastPos(int pos) {
		mLastPos = pos;
	}

	/**
	 * Only for screens set up with customBar, whose custom view holds txtActionBarTitle.
	 */
	public void setActionBarTitle(String title) {
		((TextView) getSupportActionBar().getCustomView().findViewById(R.id.txtActionBarTitle)).setText(title);
	}

	/**
	 * Null for screens set up with menu false.
	 */
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/**
	 * Diálogo con la vista del layout, inflada con esta actividad para que sus android:onClick
	 * lleguen a ella.
	 */
	public AlertDialog getDialog(int layout) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(getLayoutInflater().inflate(layout, null));
		return builder.create();
	}

	/**
	 * A checkedItem of -1 shows the list with no item checked.
	 */
	public AlertDialog getListDialog(String caption, int checkedItem,
			String[] items, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(caption);
		builder.setSingleChoiceItems(items, checkedItem, listener);
		return builder.create();
	}
}
