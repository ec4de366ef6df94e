package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.weldano.tad.sdk.TadLog;

/**
 * Plays the video of the host's Intent data full screen with a media controller, and finishes
 * the host on completion, on error or on back. Not an Activity: IntroVideoActivity forwards its
 * callbacks here.
 */
public class AdVideoPlayerActivity implements ActivityLifecycle, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	final Activity activity;
	private VideoView videoView;
	/**
	 * -1 means there is nothing to restore. onPause stores the position only when the video was
	 * playing.
	 */
	private int pausedPosition = -1;

	public AdVideoPlayerActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// There is no exception to pass, only the what and extra codes.
		TadLog.error("!E0017: video error what=" + what + " extra=" + extra, null);
		activity.finish();
		// Returning true marks the error as handled, so MediaPlayer does not call onCompletion as
		// well.
		return true;
	}

	@Override
	public void onCreate(Bundle bundle) {
		// Must run before setContentView, or Android throws AndroidRuntimeException.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		FrameLayout root = new FrameLayout(activity);
		root.setBackgroundColor(Color.BLACK);
		videoView = new VideoView(activity);
		root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		activity.setContentView(root);

		MediaController controller = new MediaController(activity);
		controller.setAnchorView(videoView);
		videoView.setMediaController(controller);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		TadLog.info("*video:" + activity.getIntent().getData());
		videoView.setVideoURI(activity.getIntent().getData());
		videoView.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The VideoView shows its controller on touch itself.
		return false;
	}

	@Override
	public void onUserInteraction() {
		// Nothing to do: the controller hides on its own timer.
	}

	@Override
	public void onStop() {
		// onPause has already paused the video.
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Also consumes the BACK key-up, since onKeyDown has already finished the host.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.finish();
			return true;
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		// The VideoView keeps its aspect in the new layout.
	}

	@Override
	public void onResume() {
		if (pausedPosition >= 0) {
			// Seeks before start so playback resumes where it paused; then the marker is reset.
			videoView.seekTo(pausedPosition);
			videoView.start();
			pausedPosition = -1;
		}
	}

	@Override
	public void onPause() {
		if (videoView.isPlaying()) {
			pausedPosition = videoView.getCurrentPosition();
			videoView.pause();
		}
	}

	@Override
	public void onDestroy() {
		// Releases the player when the host is destroyed.
		videoView.stopPlayback();
	}
}
