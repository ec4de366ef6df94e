package com.weldano.tad.sdk.view;

import android.view.View;

/**
 * An AdViewCallbacks that is told which view it tracks visibility for.
 */
public interface ExposureTracker extends AdViewCallbacks {
	/**
	 * Kept apart from construction, since trackers are created before the view they track.
	 */
	void setTargetView(View target);
}
