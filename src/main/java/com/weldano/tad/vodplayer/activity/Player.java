/*
 * Lifecycle, input and ad-playback callbacks for a media player; PlayerActivity forwards each of
 * the other ten methods to the Activity method of the same name.
 */
package com.weldano.tad.vodplayer.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public interface Player {

	void playAd(String url);

	void onConfigurationChanged(Configuration newConfig);

	void onCreate(Bundle savedInstanceState);

	void onDestroy();

	boolean onKeyDown(int keyCode, KeyEvent event);

	boolean onKeyUp(int keyCode, KeyEvent event);

	void onPause();

	void onResume();

	void onStop();

	boolean onTouchEvent(MotionEvent event);

	void onUserInteraction();

}
