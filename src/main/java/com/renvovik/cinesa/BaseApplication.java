/*
 * Sets up process-wide state when the application starts: it stores the application context in a
 * static field and configures the shared image loader singleton that the movie adapters use. It
 * also hands out a single analytics tracker, created on the first request. That tracker's session
 * is started with the stored context, so it should be requested only after onCreate has run.
 */
package com.renvovik.cinesa;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.nostra13.universalimageloader.cache.disc.impl.FileCountLimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

/**
 * The Class BaseApplication. Holds the application context, the analytics
 * tracker and sets up the image loader.
 * 
 */
public class BaseApplication extends Application {
	private static GoogleAnalyticsTracker dtracker;
	/** The Constant TAG. */
	public static final String TAG = "CinemaApp";

	public static final String UA = "UA-XXXXXXXX-1";

	/** The PROGRESS_DIALOG. */
	public static ProgressDialog PROGRESS_DIALOG;

	/**
	 * The tracker is created once and its session started on the first call. Synchronized so that
	 * concurrent first calls, such as the one from MovieArrayAdapter's background thread, start
	 * only one session.
	 */
	public static synchronized GoogleAnalyticsTracker getGoogleTracker() {
		if (dtracker == null) {
			dtracker = GoogleAnalyticsTracker.getInstance();
			dtracker.startNewSession("UA-XXXXXXXX-2", _context);
		}
		return dtracker;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		_context = this.getApplicationContext();

		// Images are cached on disk only, never in memory. They are downsampled by an integer
		// factor and decoded at two bytes per pixel to keep memory use low.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();

		// Uses a single loader thread and a disk cache in the app cache directory under
		// "cinema-cache", limited to 5 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(
				defaultOptions).threadPoolSize(1)
				.discCache(new FileCountLimitedDiscCache(new File(getCacheDir(), "cinema-cache"), 5)).build();

		// Must run before any displayImage call made by the adapters.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Null until onCreate runs.
	 */
	private static Context _context;

	public static Context getContext() {
		return _context;
	}

}
