/*
 * Runs one playback per activity: onCreate reads the intent extras into a VideoInfo, builds the
 * LayoutManager views, registers a ScreenReceiver and calls playAd, which prepares a new
 * MediaPlayer asynchronously. onPrepared records the duration, reports C and queues a P event that
 * start() sends and clears, so later resumes report R. The prepared flag, read through isPrepared,
 * gates the MediaPlayer calls made from buttons, keys and lifecycle callbacks. onDestroy reports
 * V, clears handler messages, unregisters the receiver and releases the player.
 */
package com.weldano.tad.vodplayer.activity.vod_video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.weldano.tad.vodplayer.activity.Player;
import com.weldano.tad.vodplayer.data.PlaybackEvent;
import com.weldano.tad.vodplayer.data.RequestData;
import com.weldano.tad.vodplayer.report.ReportSender;
import com.weldano.tad.vodplayer.util.Logger;

import java.util.Locale;

/**
 * 일반 동영상 플레이어. Plays the intent's "url" with a MediaPlayer on a SurfaceView, with the
 * toolbars of LayoutManager, and sends the playback reports (C loaded, P start, R restart, F end,
 * V viewing time on exit) to the intent's "tagUrl" when one is given.
 * Handler messages: 1 refreshes the seeking bar, and repeats while playing with the toolbar
 * shown; 2 refreshes it once more after a seek has settled.
 */
public class VodVideoPlayer implements Player, Handler.Callback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback,
		View.OnClickListener {

	VodVideoPlayer playerInstance;
	final Activity activity;
	final Resources resources;
	int landHeight = -1;
	boolean isShowToolBar = true;
	boolean showOptionalBars;
	boolean isCompleted;
	MediaPlayer mediaPlayer;
	final Handler handler;
	/**
	 * Pending start event: set to P by onPrepared and replay, then sent and cleared by start();
	 * while null, start() reports R instead.
	 */
	PlaybackEvent playbackEvent;
	VideoInfo videoInfo;
	LayoutManager layoutManager;

	/**
	 * False from playAd until onPrepared for the current MediaPlayer.
	 */
	private boolean prepared;
	/**
	 * True only when onPause stopped a playing video, so onResume restarts that case and leaves a
	 * video the user paused paused.
	 */
	private boolean pausedByHost;
	/**
	 * The surface may be created before or after the MediaPlayer exists, so both playAd and
	 * surfaceCreated attach it.
	 */
	private SurfaceHolder surfaceHolder;
	private Dialog loadingDialog;
	private ScreenReceiver screenReceiver;
	private ReportSender reportSender;
	private RequestData requestData;

	public VodVideoPlayer(Activity activity) {
		this.activity = activity;
		this.resources = activity.getResources();
		this.handler = new Handler(this);
	}

	boolean isPrepared() {
		return mediaPlayer != null && prepared;
	}

	void startDetect() {
		// Removing first keeps a single refresh chain, so repeated calls do not stack extra
		// once-a-second refreshes.
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
	}

	void seekTo(int msec) {
		if (isPrepared()) {
			mediaPlayer.seekTo(msec);
		}
	}

	/**
	 * 65000 ms gives "01:05", and 3725000 ms gives "1:02:05".
	 */
	String formatTime(int msec) {
		int seconds = msec / 1000;
		int hours = seconds / 3600;
		// Hours are not wrapped: 90000000 ms gives 25:00:00.
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	boolean viewSeekingBar(VideoInfo info) {
		// A duration of 0 means unknown, so there is no seeking bar.
		return info != null && info.duration > 0;
	}

	/**
	 * The bars change when the fade ends (ToolbarAnimationListener).
	 */
	void showToolbar(boolean show) {
		isShowToolBar = show;
		layoutManager.controlsView.startAnimation(layoutManager.fade(show, new ToolbarAnimationListener(this)));
	}

	private void report(PlaybackEvent event) {
		if (reportSender != null) {
			reportSender.sendInBackground(event);
		}
	}

	/**
	 * Starts or resumes playback and reports the pending start event, or else a restart.
	 */
	private void start() {
		mediaPlayer.start();
		// Resuming at 65000 ms with nothing pending reports R at "01:05".
		report(playbackEvent != null ? playbackEvent
				: new PlaybackEvent("R", formatTime(mediaPlayer.getCurrentPosition()), ""));
		playbackEvent = null;
		layoutManager.setPlaying(true);
		// The refresh chain runs only while the toolbar is shown.
		if (isShowToolBar) {
			startDetect();
		}
	}

	private void pause() {
		mediaPlayer.pause();
		// Stops the refresh chain; start() restarts it.
		handler.removeMessages(1);
		layoutManager.setPlaying(false);
	}

	void replay() {
		if (isPrepared()) {
			layoutManager.replayLayout(false);
			isCompleted = false;
			// Queued so the start below reports P at "00:00" rather than R.
			playbackEvent = new PlaybackEvent("P", formatTime(0), "");
			mediaPlayer.seekTo(0);
			start();
		}
	}

	private void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (layoutManager != null) {
			layoutManager.updateSeekLayout(true);
		}
		// Both messages refresh the bar, but only message 1 reschedules itself, every 1000 ms
		// while prepared, playing and the toolbar is shown.
		if (msg.what == 1 && isPrepared() && mediaPlayer.isPlaying() && isShowToolBar) {
			handler.sendEmptyMessageDelayed(1, 1000);
		}
		return true;
	}

	/**
	 * 광고 콘텐츠를 재생한다: the address is prepared asynchronously behind a loading spinner whose
	 * cancel closes the player.
	 */
	@Override
	public void playAd(String url) {
		loadingDialog = new Dialog(activity);
		loadingDialog.setContentView(new ProgressBar(activity));
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogCancelListener(this));
		loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		loadingDialog.show();

		// Reset so isPrepared stays false until this MediaPlayer is prepared.
		prepared = false;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			mediaPlayer.setDataSource(activity, Uri.parse(url));
			if (surfaceHolder != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Logger.log("playAd failed:" + e);
			hideLoading();
			activity.finish();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		hideLoading();
		// MediaPlayer.getDuration returns -1 when no duration is available, as for a stream;
		// clamping gives 0, which hides the seeking bar.
		videoInfo.duration = Math.max(0, mp.getDuration());
		showOptionalBars = true;
		layoutManager.onPrepared(videoInfo);
		// Order matters: C is reported with the url first, then the queued P is sent by start(),
		// both at "00:00".
		report(new PlaybackEvent("C", formatTime(0), videoInfo.url));
		playbackEvent = new PlaybackEvent("P", formatTime(0), "");
		start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Makes togglePlay replay from the start instead of resuming.
		isCompleted = true;
		handler.removeMessages(1);
		layoutManager.setPlaying(false);
		layoutManager.updateSeekLayout(true);
		// A 65000 ms video reports F at "01:05".
		report(new PlaybackEvent("F", formatTime(videoInfo.duration), ""));
		layoutManager.replayLayout(true);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.log("onError what=" + what + " extra=" + extra);
		hideLoading();
		activity.finish();
		// Returning true marks the error handled, so the MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		// Detaches the display so the player does not keep drawing to a destroyed surface.
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(null);
		}
	}

	/** 재생/일시정지 버튼 */
	@Override
	public void onClick(View v) {
		togglePlay();
	}

	private void togglePlay() {
		if (!isPrepared()) {
			return;
		}
		// Pause wins while playing; after completion the button replays from 0; otherwise it
		// resumes.
		if (mediaPlayer.isPlaying()) {
			pause();
		} else if (isCompleted) {
			replay();
		} else {
			start();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 화면 높이는 회전 후 다시 잰다.
		landHeight = -1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		playerInstance = this;
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = activity.getIntent();
		videoInfo = new VideoInfo(intent.getStringExtra("url"), intent.getStringExtra("title"));
		requestData = (RequestData) intent.getSerializableExtra("requestData");
		String tagUrl = intent.getStringExtra("tagUrl");
		// Without both a tagUrl and requestData no sender exists, and report() does nothing.
		if (!TextUtils.isEmpty(tagUrl) && requestData != null) {
			reportSender = new ReportSender(requestData, tagUrl);
		}

		layoutManager = new LayoutManager(this, videoInfo);
		activity.setContentView(layoutManager.rootView);

		screenReceiver = new ScreenReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		// Unregistered in onDestroy.
		activity.registerReceiver(screenReceiver, filter);

		playAd(videoInfo.url);
	}

	/**
	 * Reports how far the video was watched, then frees the player.
	 */
	@Override
	public void onDestroy() {
		// Playing stopped at 65000 ms reports V at "01:05" with currPlayTime 65; nothing is
		// reported before preparation.
		if (isPrepared()) {
			int position = mediaPlayer.getCurrentPosition();
			PlaybackEvent event = new PlaybackEvent("V", formatTime(position), videoInfo.url);
			event.currPlayTime = position / 1000;
			report(event);
		}
		// Clears both refresh messages so none reaches a released player.
		handler.removeCallbacksAndMessages(null);
		hideLoading();
		if (screenReceiver != null) {
			activity.unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playerInstance = null;
	}

	private boolean isPlayKey(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isPlayKey(keyCode)) {
			togglePlay();
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consumes the key-up of the same keys that onKeyDown handled.
		return isPlayKey(keyCode);
	}

	@Override
	public void onPause() {
		// Only a playing video is paused here, so pausedByHost records that this call stopped it.
		if (isPrepared() && mediaPlayer.isPlaying()) {
			pause();
			pausedByHost = true;
		}
	}

	@Override
	public void onResume() {
		if (pausedByHost && isPrepared()) {
			pausedByHost = false;
			start();
		}
	}

	@Override
	public void onStop() {
		// Only stops the refreshes; a later start() restarts the chain when the toolbar is shown.
		handler.removeMessages(1);
		handler.removeMessages(2);
	}

	/**
	 * Touches on the video go to VideoTouchListener; the player consumes none here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * Touches toggle the toolbar only in landscape, so in portrait any interaction brings a hidden
	 * toolbar back.
	 */
	@Override
	public void onUserInteraction() {
		if (!isShowToolBar && layoutManager != null
				&& resources.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			showToolbar(true);
		}
	}
}
