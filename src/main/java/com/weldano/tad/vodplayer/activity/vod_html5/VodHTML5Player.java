package com.weldano.tad.vodplayer.activity.vod_html5;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldano.tad.vodplayer.activity.Player;
import com.weldano.tad.vodplayer.util.Logger;

/**
 * html 컨텐츠 플레이어: shows the intent's "url" full screen in a WebView, with script and
 * autoplaying media allowed; links stay inside the player.
 */
public class VodHTML5Player implements Player {

	final Activity activity;
	WebView webView;

	public VodHTML5Player(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void playAd(String url) {
		Logger.log("html5 playAd:" + url);
		// A null address loads nothing and leaves the WebView blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 웹뷰가 새 화면 크기에 맞춰 스스로 다시 배치된다.
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or Android throws.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		webView = new WebView(activity);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Lets media start without a tap; this setting exists from API level 17.
		settings.setMediaPlaybackRequiresUserGesture(false);
		// Without a WebViewClient, link navigation would be handed to another app.
		webView.setWebViewClient(new WebViewClient());
		activity.setContentView(webView);
		// Runs after setContentView, since playAd needs webView to exist.
		playAd(activity.getIntent().getStringExtra("url"));
	}

	@Override
	public void onDestroy() {
		// The WebView cannot be used after destroy.
		webView.destroy();
	}

	/**
	 * Keys reach the page through the focused WebView; none is consumed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onPause() {
		webView.onPause();
	}

	@Override
	public void onResume() {
		webView.onResume();
	}

	@Override
	public void onStop() {
		// onPause already paused the page.
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void onUserInteraction() {
		// The page handles its own input.
	}
}
