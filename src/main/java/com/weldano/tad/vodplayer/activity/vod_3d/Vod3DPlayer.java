/*
 * Wraps a VodHTML5Player and forwards every Player callback to it unchanged, adding only the
 * hardware acceleration window flag before the page builds itself.
 */
package com.weldano.tad.vodplayer.activity.vod_3d;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.weldano.tad.vodplayer.activity.Player;
import com.weldano.tad.vodplayer.activity.vod_html5.VodHTML5Player;

/**
 * 3D 컨텐츠 플레이어: 3D content is a WebGL page, shown by the html player in a hardware
 * accelerated window. Every callback is declared here, since PlayerActivity finds them by
 * reflection on this class.
 */
public class Vod3DPlayer implements Player {

	final Activity activity;
	private final VodHTML5Player page;

	public Vod3DPlayer(Activity activity) {
		this.activity = activity;
		// The page builds its WebView only in its own onCreate, so playAd and the other forwarded
		// calls need onCreate to have run first.
		this.page = new VodHTML5Player(activity);
	}

	@Override
	public void playAd(String url) {
		page.playAd(url);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		page.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before page.onCreate creates the WebView and makes it the content view, so the page
		// is shown in an accelerated window from its first load.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		page.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		page.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return page.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return page.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause() {
		page.onPause();
	}

	@Override
	public void onResume() {
		page.onResume();
	}

	@Override
	public void onStop() {
		page.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return page.onTouchEvent(event);
	}

	@Override
	public void onUserInteraction() {
		page.onUserInteraction();
	}
}
