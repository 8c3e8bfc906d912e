/*
 * Keeps its state in the private "apprater" preferences. app_launched must run on every launch to
 * count it and stamp the first launch time, and check_rating reads those values to decide whether
 * showRateDialog appears. Once the user answers Valorar or No, gracias, a stored flag stops every
 * later check.
 */
package com.renvovik.cinesa.model.apprater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the launches and, once enough launches and days have passed, asks the user to rate the
 * app in the store: "Valorar" opens the store page, "Más tarde" asks again after as many launches
 * again, "No, gracias" never asks again.
 */
public class AppRater {

    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static int LAUNCHES_UNTIL_PROMPT = 7;

    private final static String PREFERENCES = "apprater";
    private final static String LAUNCH_COUNT = "launch_count";
    private final static String DATE_FIRST_LAUNCH = "date_firstlaunch";
    private final static String DONT_SHOW_AGAIN = "dontshowagain";

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(LAUNCH_COUNT, prefs.getLong(LAUNCH_COUNT, 0) + 1);
        // Zero means never stamped, so only the first launch records its time and later launches
        // leave it alone.
        if (prefs.getLong(DATE_FIRST_LAUNCH, 0) == 0) {
            editor.putLong(DATE_FIRST_LAUNCH, System.currentTimeMillis());
        }
        editor.commit();
    }

    public static void check_rating(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
            return;
        }
        // Both limits must hold. With 7 launches counted and 3 days passed (3*24*60*60*1000L =
        // 259,200,000 ms after the first launch), the dialog appears; the L keeps the sum in long
        // arithmetic.
        if (prefs.getLong(LAUNCH_COUNT, 0) >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= prefs.getLong(DATE_FIRST_LAUNCH, 0) + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L) {
            showRateDialog(activity, prefs.edit());
        }
    }

    /**
     * The editor is shared with the three buttons, so each answer writes its own choice when
     * tapped.
     */
    private static void showRateDialog(final Activity activity, final SharedPreferences.Editor editor) {
        new AlertDialog.Builder(activity)
                .setTitle("Valorar la aplicación")
                .setMessage("Si te gusta la aplicación, ¿nos ayudas valorándola? ¡Gracias por tu apoyo!")
                .setPositiveButton("Valorar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean(DONT_SHOW_AGAIN, true).commit();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNeutralButton("Más tarde", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the count goes back to 0 and the first-launch time stays. The days
                        // test therefore already passes, and the dialog returns once 7 more
                        // launches are counted.
                        editor.putLong(LAUNCH_COUNT, 0).commit();
                    }
                })
                .setNegativeButton("No, gracias", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean(DONT_SHOW_AGAIN, true).commit();
                    }
                })
                .show();
    }
}
