/*
 * Declares the hooks an ad view receives from its host: changes in view, window and rolling-view
 * visibility, window detach and focus, plus its ad type, resource type and exposure-timer
 * controls.
 */
package com.weldano.tad.sdk.view;

import android.view.View;

import com.weldano.tad.sdk.AdResourceType;
import com.weldano.tad.sdk.AdType;

public interface AdViewCallbacks {

	void onVisibilityChanged(View changedView, int visibility);
	void onWindowVisibilityChanged(int visibility);
	void onRollingViewVisibilityChanged(View rollingView, int childCount);
	void onDetachedFromWindow();	
	void onWindowFocusChanged(boolean hasFocus);
	
	AdType type();
	AdResourceType resourceType();
	void setDurationOfExposure(int sec);
	void refreshTimer();
	void pause();
}
