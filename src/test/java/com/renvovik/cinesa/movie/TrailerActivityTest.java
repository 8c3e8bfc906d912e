/*
 * Checks the Trailer button of the movie detail screen. For a movie with a trailer address, the
 * trailer screen plays that video. The seek bar takes the video's duration once the prepared
 * listener runs, and the play/pause view toggles playback. For a movie without a trailer, a toast
 * appears and no activity starts.
 */
package com.renvovik.cinesa.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.renvovik.cinesa.AppTestBase;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.ui.MovieActivity;
import com.renvovik.cinesa.ui.TrailerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class TrailerActivityTest extends AppTestBase {

	/** "Trailer" opens the trailer screen, which (the ad stand-in handing straight on) plays the movie's trailer; the seek bar follows the video, play/pause toggles. */
	@Test
	public void trailerPlaysTheMoviesTrailerUrlAndPlayPauseToggles() {
		MovieActivity movie = Robolectric.buildActivity(MovieActivity.class,
				MovieActivityTest.openFromBillboard(1, "Amanecer en Sevilla")).setup().get();
		MovieActivityTest.click(movie.getWindow().getDecorView(), "Trailer");
		Intent next = shadowOf(movie).getNextStartedActivity();
		assertEquals(TrailerActivity.class.getName(), next.getComponent().getClassName());

		TrailerActivity trailer = Robolectric.buildActivity(TrailerActivity.class, next).setup().get();
		VideoView video = (VideoView) trailer.findViewById(R.id.videoView);
		// After setup, the video view must already hold the movie's trailer address and be
		// playing.
		assertEquals("http://www.cinemas.example/trailers/101.mp4", shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
		assertEquals(View.VISIBLE, trailer.findViewById(R.id.seekBar).getVisibility());
		assertTrue(trailer.findViewById(R.id.seekBar).isEnabled());

		// The duration is set on the shadow and onPrepared is called by hand. Idling the main
		// looper for 250 ms then lets timed work run, after which the bar's max is 125000 and the
		// label reads 02:05 (125 seconds is 2 minutes 5).
		shadowOf(video).setDuration(125000);
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertEquals(125000, ((SeekBar) trailer.findViewById(R.id.seekBar)).getMax());
		assertEquals("02:05", ((TextView) trailer.findViewById(R.id.duration)).getText().toString());

		// The first click pauses the video and the second resumes it.
		trailer.findViewById(R.id.playPause).performClick();
		assertFalse(video.isPlaying());
		trailer.findViewById(R.id.playPause).performClick();
		assertTrue(video.isPlaying());
	}

	/** A movie without trailer reports "Trailer no disponible" and opens nothing. */
	@Test
	public void movieWithoutTrailerReportsTrailerNoDisponible() {
		MovieActivity movie = Robolectric.buildActivity(MovieActivity.class,
				MovieActivityTest.openFromBillboard(1, "Los Ríos Perdidos")).setup().get();
		MovieActivityTest.click(movie.getWindow().getDecorView(), "Trailer");
		// No intent is queued, and the toast reports the missing trailer.
		assertNull(shadowOf(movie).getNextStartedActivity());
		assertEquals("Trailer no disponible", ShadowToast.getTextOfLatestToast());
	}
}
