package com.renvovik.cinesa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host, Robolectric (AppTestBase starts the web-service replacement and
 * connects the phone's mobile network): launches the
 * launcher activity the manifest names, picks the first town offered, waits for the billboard,
 * prints its texts and writes a screenshot. Not a test: run it with
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		// The launcher activity is resolved from the manifest instead of being named here.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		Activity activity = start(new Intent(launch).setClassName(info.activityInfo.packageName, info.activityInfo.name));

		// A new user is asked for a town: the first one offered is picked.
		AlertDialog towns = (AlertDialog) ShadowDialog.getLatestDialog();
		// Clicking position 0 picks the first town the dialog offers.
		shadowOf(towns.getListView()).performItemClick(0);
		// Follows each started activity until BillboardActivity is reached. With none pending, it
		// runs the main looper and waits 50 ms for background work.
		while (!activity.getClass().getSimpleName().equals("BillboardActivity")) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			} else {
				activity = start(next);
			}
		}
		// 40 rounds of 50 ms give the billboard about 2 seconds to fill in before its texts are
		// read.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View window = activity.getWindow().getDecorView();
		print(window);
		// The bitmap takes the decor view's current size.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// The path is relative to the working directory. It is printed as absolute so the file is
		// easy to find.
		File png = new File("target/billboard.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png);
	}

	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives the activity through creation to resumed and visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void print(View view) {
		// A hidden or gone view is skipped along with all its children. Only non-empty texts are
		// printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
