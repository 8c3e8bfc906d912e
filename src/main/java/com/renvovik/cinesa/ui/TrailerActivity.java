/*
 * Plays a movie trailer, whose URL comes from the launching intent's "trailer" extra, after a
 * pre-roll ad from the instream SDK. onCreate finds the views, sets the listeners and builds the
 * SDK with a preroll request. It then calls playPauseClick while playerState is "stop", which
 * hands control to the SDK; the SDK's proceedStart callback or the close-ad button then calls
 * startPlayback. updateDisplay recomputes the screen size on focus and configuration changes and
 * stores the sizes and orientation that the SDK callbacks read back. During ads, SDK progress
 * callbacks update the seek bar and labels; during the trailer a 250 ms poll of the video view
 * does. When the trailer ends, a synthetic back key press leaves the screen.
 */
package com.renvovik.cinesa.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvovik.cinesa.R;
import com.renvovik.cinesa.model.extvideoview.ExtVideoView;

import de.taltevia.scinstreamsdk.SCInstreamSDK;

import java.util.Calendar;
import java.util.Random;

public class TrailerActivity extends Activity {
	
	private ExtVideoView videoView;
	private String trailer_url;
	private RelativeLayout videoHolder;
	private ImageButton playPause;
	private TextView dur, pos;
	private SeekBar seekBar;
	/**
	 * Set in updateDisplay by comparing the screen's width and height rather than from the system
	 * configuration; the SDK callbacks use it to pick the full-screen or preview size.
	 */
	private int orientation;
	/**
	 * Holds one of "stop", "pause" or "play"; playPauseClick branches on it, startPlayback sets
	 * "play" and the finish listener resets it to "stop".
	 */
	private String playerState = "stop";
	/**
	 * Starts true although onCreate hides the seek bar, so the first toggleSeekBar call keeps it
	 * hidden; startPlayback shows the bar without changing this flag.
	 */
	private boolean isVisible = true;
	private SCInstreamSDK instreamSDK;
	/**
	 * Base of the preroll ad request; initSDK appends a random integer to it.
	 */
	private String urlAdConion = "http://des.smartclip.net/ads?t=de&p=YOUR_PUBLISHER_ID&pl=YOUR_PLACEMENT_ID&cat=&sz=400x320&rnd=";
	private int displayHeight;
	private int displayWidth;
	/**
	 * Portrait preview size: full screen width and a height computed in updateDisplay.
	 */
	private int previewHeight;
	private int previewWidth;
	private ImageView closeAdButton; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.trailer_layout);
		// If the extras or the key are absent, the failure is reported and trailer_url stays null.
		try{
			this.trailer_url = getIntent().getExtras().getString("trailer");
		}catch(Exception e){
			BaseActivity.report("No se ha podido reproducir el trailer.");
		}
		this.videoView = (ExtVideoView)findViewById(R.id.videoView);
		this.playPause = (ImageButton) findViewById(R.id.playPause);
		this.closeAdButton = (ImageView) findViewById(R.id.closeAd);
		this.dur = (TextView) findViewById(R.id.duration);
		this.pos = (TextView) findViewById(R.id.position);
		this.seekBar = (SeekBar) findViewById(R.id.seekBar);
		// The seek bar and position label stay hidden and disabled until startPlayback shows them
		// for the trailer.
		this.seekBar.setEnabled(false);
		this.seekBar.setVisibility(View.INVISIBLE);
		this.dur.setVisibility(View.VISIBLE );
		this.pos.setVisibility(View.INVISIBLE);
		// initSDK must run before playPauseClick and launchTimerToSkipAds, because both use
		// instreamSDK.
		setListener();
		initSDK();
		// Because playerState is still "stop", this call starts the ad flow instead of toggling
		// playback.
		playPauseClick(videoView);
		launchTimerToSkipAds();
	}
	
	/**
	 * Flips isVisible and the seek bar's visibility together.
	 */
	public void toggleSeekBar(View view){
		if (isVisible){
			isVisible = false;
			this.seekBar.setVisibility(View.INVISIBLE);
		}else{
			isVisible = true;
			this.seekBar.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		// Rotation changes the screen size, so the video view and the SDK are resized on focus and
		// configuration changes.
		updateDisplay();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		updateDisplay();
	}
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
	/**
	 * Checks once, 6000 ms after onCreate, and shows the close-ad button only if an ad is still
	 * playing then; updateProgress hides it again once content is reported.
	 */
	private void launchTimerToSkipAds() {
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if(instreamSDK.adIsPlaying()){
					closeAdButton.setVisibility(View.VISIBLE);
				}
			}
		}, 6000);
	}
	
	private void initSDK(){
		videoHolder = (RelativeLayout)findViewById(R.id.videoHolder);
		// The SDK places its ad inside videoHolder and reports back through the listener below.
		instreamSDK = new SCInstreamSDK(videoHolder, this);
		instreamSDK.setResponseListener(new SCInstreamSDK.ResponseListener() {
			
			@Override
			public void updateProgress(int duration, int position, int bufferingPercentage) {
				seekBar.setEnabled(false);
				seekBar.setMax(duration);
				seekBar.setProgress(position);
				pos.setText(millisToMMSS(position));
				
				if (instreamSDK.adIsPlaying()) {
					// During an ad the duration label shows the time left as a countdown; for
					// example, duration 20000 and position 5000 show "00:15".
					dur.setText("Tu trailer empezará en " + millisToMMSS(duration - position) +" segundos.");
				} else {
					dur.setText(millisToMMSS(duration));
					closeAdButton.setVisibility(View.GONE);
				}
				// Converts the buffered share to the seek bar's millisecond scale; for example,
				// duration 20000 and 50 percent give 200 * 50 = 10000, and the remainder of
				// duration/100 is dropped.
				int percent = (duration/100) * bufferingPercentage;
				seekBar.setSecondaryProgress(percent);
			}
			
			@Override
			public void showControls() {
				playPause.setEnabled(true);
				seekBar.setEnabled(true);
			}
			
			@Override
			public void proceedStart() {
				startPlayback();
			}
			
			@Override
			public void proceedEnd() {}
			
			@Override
			public void pauseContent(boolean value) {
				if (value) {
					videoView.pause();
				} else {
					videoView.start();
				}
			}
			
			@Override
			public void midrollIsActive(boolean value) {
				// While a midroll runs, the video surface is shrunk to 1x1 pixel; afterwards it
				// returns to the landscape or preview size that matches orientation.
				if (value) {
					videoView.setDimensions(1, 1);
					videoView.getHolder().setFixedSize(1, 1);
				} else {
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						videoView.setDimensions(displayWidth, displayHeight);
						videoView.getHolder().setFixedSize(displayWidth, displayHeight);
					} else {
						videoView.setDimensions(previewWidth, previewHeight);
						videoView.getHolder().setFixedSize(previewWidth, previewHeight);
					}
				}
			}

			@Override
			public void hideControls() {
				playPause.setEnabled(false);
				seekBar.setEnabled(false);
			}
			
			@Override
			public int[] updateDimensions() {
				int[] dimensions;
				// Gives the SDK the same size that updateDisplay applies to the video view.
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					dimensions = new int[] { displayWidth, displayHeight };
				} else {
					dimensions = new int[] { previewWidth, previewHeight };
				}
				return dimensions;
			}
		});
		Random r = new Random();
		// Seeded from the current time, so each activity start appends a different number to the
		// preroll URL.
		r.setSeed(Calendar.getInstance().getTimeInMillis());
		instreamSDK.config().addPreroll(urlAdConion + String.valueOf(r.nextInt()));
	}
	
	@SuppressWarnings("deprecation")
	private void updateDisplay(){
		Display display = getWindowManager().getDefaultDisplay();
		// Display.getSize exists only from API 13, so older devices use the deprecated getWidth
		// and getHeight.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			displayWidth = display.getWidth();
			displayHeight = display.getHeight();
		} else {
			Point size = new Point();
			display.getSize(size);
			displayWidth = size.x;
			displayHeight = size.y;
		}
		
		previewWidth = displayWidth;
		// This works out to width squared over height; on a 720x1280 portrait screen, 720 /
		// (1280/720.0) = 405, which gives a 720x405 preview.
		previewHeight = (int) (displayWidth / ((double)displayHeight/displayWidth));
		
		// A square screen counts as portrait.
		if (displayHeight >= displayWidth) {
			orientation = Configuration.ORIENTATION_PORTRAIT;
			videoView.setDimensions(previewWidth, previewHeight);
			videoView.getHolder().setFixedSize(previewWidth, previewHeight);
		} else {
			orientation = Configuration.ORIENTATION_LANDSCAPE;
			videoView.setDimensions(displayWidth, displayHeight);
			videoView.getHolder().setFixedSize(displayWidth, displayHeight);
		}
		
		
		ViewGroup.LayoutParams param = seekBar.getLayoutParams();
		// The seek bar gets the screen width minus both time labels and a 40 pixel margin.
		param.width = displayWidth - pos.getWidth() - dur.getWidth() - 40;
		
		// Skips the SDK resize while initSDK has not yet created it.
		if(instreamSDK != null){
			instreamSDK.resize();
		}
	}

	private void setListener(){
		// onFinish resets the controls to the stopped state and then sends a back key down and up,
		// which by default finishes the activity; any exception from the dispatch is ignored.
		videoView.setStateListener(new ExtVideoView.StateListener() {
			@Override
			public void onPlay() {
			}
			@Override
			public void onPause() {
			}
			@Override
			public void onFinish() {
				TrailerActivity.this.playerState = "stop";
				TrailerActivity.this.playPause.setImageResource(android.R.drawable.ic_media_play);
				TrailerActivity.this.seekBar.setProgress(0);
				TrailerActivity.this.seekBar.setMax(0);
				TrailerActivity.this.seekBar.setSecondaryProgress(0);
				TrailerActivity.this.seekBar.setEnabled(false);
				try{
					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK));
					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_BACK));
				}catch(Exception e){
					
				}
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The 250 ms poll reposts itself until the screen is finishing and only updates the
				// UI while the video plays with a known duration.
				seekBar.postDelayed(onEvery250ms, 250);
			}  
			private Runnable onEvery250ms = new Runnable() {
				public void run() {
					if (TrailerActivity.this.seekBar != null && videoView.isPlaying() && videoView.getDuration()>0) {
						TrailerActivity.this.seekBar.setMax(videoView.getDuration());
						TrailerActivity.this.dur.setText(millisToMMSS(videoView.getDuration()));
						TrailerActivity.this.seekBar.setProgress(videoView.getCurrentPosition());
						TrailerActivity.this.pos.setText(millisToMMSS(videoView.getCurrentPosition()));
						// Uses the same buffered-share scale as updateProgress; for example, 90000
						// ms at 40 percent gives 900 * 40 = 36000.
						int percent = (videoView.getDuration()/100) * videoView.getBufferPercentage();
						TrailerActivity.this.seekBar.setSecondaryProgress(percent);
					}
					if (!isFinishing())
						TrailerActivity.this.seekBar.postDelayed(onEvery250ms, 250);
				}
			};
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags seek the video; the setProgress calls from the poll and the SDK
				// arrive with fromUser false, so they do not seek.
				if (fromUser) {
					videoView.seekTo(seekBar.getProgress());
				}
			}
		});
	}
	
	/**
	 * In "stop" it stops any current video and lets the SDK play its ad before content, leaving
	 * playerState at "stop" until startPlayback sets "play"; in "pause" and "play" it toggles
	 * playback and the button icon.
	 */
	public void playPauseClick(View v){
		if(this.playerState.equals("stop")){
			videoView.stopPlayback();
			playPause.setImageResource(android.R.drawable.ic_media_pause);
			
			instreamSDK.onBeforeContent();
		}else if(playerState.equals("pause")){
			this.playerState = "play";
			playPause.setImageResource(android.R.drawable.ic_media_pause);
			videoView.start();
		}else if(playerState.equals("play")){
			this.playerState = "pause";
			playPause.setImageResource(android.R.drawable.ic_media_play);
			videoView.pause();
		}
	}
	
	private void startPlayback() {
		this.playerState = "play";
		// The trailer source is set only here, after the ad flow, and the controls that onCreate
		// hid are shown.
		videoView.setVideoURI(Uri.parse(trailer_url));
		videoView.setBackgroundDrawable(null);
		videoView.start();
		seekBar.setEnabled(true);
		seekBar.setVisibility(View.VISIBLE);
		dur.setVisibility(View.VISIBLE );
		pos.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Takes milliseconds; e.g. 125000 gives "02:05", and hours are dropped, so
	 * 3725000 also gives "02:05".
	 */
	private String millisToMMSS(int miliSec){
		// Builds the "%02d" pattern so minutes and seconds are each zero-padded to two digits.
		String formatter = String.format("%%0%dd", 2);
		Long totalSeconds = Long.valueOf(miliSec/1000);

		String seconds = String.format(formatter,totalSeconds % 60);
		String minutes = String.format(formatter, (totalSeconds % 3600)/60);
		
		return minutes + ":" + seconds;
	}
	
	public void closeAdClick(View v){
		// Skips the remaining ads, hides the ad container and starts the trailer at once, the same
		// path that proceedStart takes.
		instreamSDK.skipAllAds();
		videoHolder.setVisibility(View.GONE);
		closeAdButton.setVisibility(View.GONE);
		startPlayback();
	}
}
