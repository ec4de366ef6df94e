package com.weldano.tad.vodplayer.activity.vod_video;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldano.tad.vodplayer.activity.vod_video.core.TouchZoneConfig;

/**
 * 플레이어 화면 구성 (코드로 만든다): the video surface, a top toolbar (play/pause, close), a sub
 * toolbar with the title, a bottom seeking bar (time, seek bar) and a replay overlay. The bar
 * heights are the touch zones of TouchZoneConfig.
 */
class LayoutManager {
	/**
	 * ARGB colour with alpha 0x99 (153 of 255), so the video stays partly visible under every bar.
	 */
	private static final int BAR_COLOR = 0x99000000;

	final VodVideoPlayer player;
	final FrameLayout rootView;
	final SurfaceView surfaceView;
	final FrameLayout controlsView;
	final View toolbarLayout;
	final View subToolbarLayout;
	final View seekingBarLayout;
	final View overlayView;
	final boolean hasSubToolbar;
	final Button playButton;
	final SeekBar seekBar;
	final TextView timeText;

	LayoutManager(VodVideoPlayer player, VideoInfo info) {
		this.player = player;
		rootView = new FrameLayout(player.activity);
		rootView.setBackgroundColor(Color.BLACK);

		surfaceView = new SurfaceView(player.activity);
		// The player receives the surface callbacks; surfaceCreated gives the display to the
		// MediaPlayer, which may already exist or come later.
		surfaceView.getHolder().addCallback(player);
		surfaceView.setOnTouchListener(new VideoTouchListener(player));
		// Added first, so the controls frame added next is drawn above the video.
		rootView.addView(surfaceView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER));

		controlsView = new FrameLayout(player.activity);
		// One full-size frame holds all controls, so a single animation on it fades every bar
		// together.
		rootView.addView(controlsView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

		LinearLayout toolbar = new LinearLayout(player.activity);
		toolbar.setBackgroundColor(BAR_COLOR);
		playButton = new Button(player.activity);
		playButton.setText("재생");
		playButton.setOnClickListener(player);
		toolbar.addView(playButton, new LinearLayout.LayoutParams(0, MATCH_PARENT, 1f));
		Button closeButton = new Button(player.activity);
		closeButton.setText("닫기");
		closeButton.setOnClickListener(new CloseListener());
		toolbar.addView(closeButton, new LinearLayout.LayoutParams(0, MATCH_PARENT, 1f));
		toolbarLayout = toolbar;
		// The toolbar height is exactly the top touch zone.
		controlsView.addView(toolbar, new FrameLayout.LayoutParams(MATCH_PARENT, TouchZoneConfig.topMargin, Gravity.TOP));

		TextView title = new TextView(player.activity);
		title.setTextColor(Color.WHITE);
		title.setBackgroundColor(BAR_COLOR);
		title.setText(info.title);
		// TextUtils.isEmpty is true for null as well, so a missing title also hides this bar.
		hasSubToolbar = !TextUtils.isEmpty(info.title);
		title.setVisibility(hasSubToolbar ? View.VISIBLE : View.INVISIBLE);
		subToolbarLayout = title;
		FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.TOP);
		// Placed directly under the toolbar, outside the top touch zone.
		titleParams.topMargin = TouchZoneConfig.topMargin;
		controlsView.addView(title, titleParams);

		LinearLayout seekingBar = new LinearLayout(player.activity);
		seekingBar.setBackgroundColor(BAR_COLOR);
		seekingBar.setGravity(Gravity.CENTER_VERTICAL);
		timeText = new TextView(player.activity);
		timeText.setTextColor(Color.WHITE);
		seekingBar.addView(timeText, new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
		seekBar = new SeekBar(player.activity);
		seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(player));
		seekingBar.addView(seekBar, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f));
		// Stays hidden until onPrepared knows whether the video has a duration.
		seekingBar.setVisibility(View.INVISIBLE);
		seekingBarLayout = seekingBar;
		controlsView.addView(seekingBar, new FrameLayout.LayoutParams(MATCH_PARENT, TouchZoneConfig.bottomMargin, Gravity.BOTTOM));

		Button replayButton = new Button(player.activity);
		replayButton.setText("다시보기");
		replayButton.setOnClickListener(new ReplayListener());
		// GONE until playback completes and replayLayout(true) runs.
		replayButton.setVisibility(View.GONE);
		overlayView = replayButton;
		controlsView.addView(replayButton, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));
	}

	/**
	 * With fromPlayer the bar first takes the player's position; the time text always follows
	 * the bar.
	 */
	void updateSeekLayout(boolean fromPlayer) {
		// Before prepare the MediaPlayer is not asked for a position, so the bar keeps its current
		// value.
		if (fromPlayer && player.isPrepared()) {
			seekBar.setProgress(player.mediaPlayer.getCurrentPosition());
		}
		// Built from the bar, not the player, so with fromPlayer false it shows the bar's own
		// position.
		timeText.setText(player.formatTime(seekBar.getProgress()) + " / " + player.formatTime(seekBar.getMax()));
	}

	/**
	 * Called once the media is prepared: the bar spans the duration, and the seeking bar shows
	 * only for a video with a known duration.
	 */
	void onPrepared(VideoInfo info) {
		// A duration of 0 gives a bar with a maximum of 0.
		seekBar.setMax(info.duration);
		// Shown only when the toolbar is currently shown and the duration is known.
		seekingBarLayout.setVisibility(player.isShowToolBar && player.viewSeekingBar(info) ? View.VISIBLE : View.INVISIBLE);
		updateSeekLayout(true);
	}

	void setPlaying(boolean playing) {
		playButton.setText(playing ? "일시정지" : "재생");
	}

	/**
	 * Shows the replay overlay after a fade (made visible when the fade ends), or hides it at
	 * once.
	 */
	void replayLayout(boolean show) {
		if (show) {
			controlsView.startAnimation(fade(true, new ShowViewAnimationListener(player)));
		} else {
			overlayView.setVisibility(View.GONE);
		}
	}

	/**
	 * Animates the always visible controls frame, so the listener's end call also arrives while
	 * the bars are hidden.
	 */
	Animation fade(boolean in, Animation.AnimationListener listener) {
		// Alpha goes 0 to 1 for a fade in and 1 to 0 for a fade out.
		Animation animation = new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f);
		animation.setDuration(300);
		animation.setAnimationListener(listener);
		return animation;
	}

	private class CloseListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Finishing the activity leads to onDestroy, which sends the viewing report and
			// releases the player.
			player.activity.finish();
		}
	}

	private class ReplayListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			player.replay();
		}
	}
}
