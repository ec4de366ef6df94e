/*
 * Finishes the Activity held by a PopupWebviewActivity when an animation ends, so the screen
 * closes only after the animation completes.
 */
package com.weldano.tad.sdk.activity;

import android.view.animation.Animation;

final class PopupAnimationEndListener  implements Animation.AnimationListener {
	final PopupWebviewActivity activity;

	PopupAnimationEndListener(PopupWebviewActivity popupwebviewactivity) {
		activity = popupwebviewactivity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.activity.finish();
	}

	/**
	 * Repeat and start events are ignored.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
