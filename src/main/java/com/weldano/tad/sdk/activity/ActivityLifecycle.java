/*
 * Declares the Android Activity callbacks, with matching signatures, that a helper such as
 * PrivacyDialogActivity implements so that an Activity's lifecycle, key, touch and configuration
 * events can be passed on to it.
 */
package com.weldano.tad.sdk.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public abstract interface ActivityLifecycle {
	public abstract void onCreate(Bundle bundle);

	public abstract boolean onTouchEvent(MotionEvent event);

	public abstract void onUserInteraction();

	public abstract void onStop();

	public abstract boolean onKeyUp(int keyCode, KeyEvent event);

	public abstract boolean onKeyDown(int keyCode, KeyEvent event);

	public abstract void onConfigurationChanged(Configuration config);

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onDestroy();
}
