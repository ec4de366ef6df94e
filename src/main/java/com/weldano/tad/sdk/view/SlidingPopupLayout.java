/*
 * Linear layout that plays the popup slide animation from AnimationFactory as its content is
 * created and again as it is destroyed.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class SlidingPopupLayout extends LinearLayout {

	public SlidingPopupLayout(Context context) {
		super(context);
	}

	public void onCreateViewLifeCycle(Animation.AnimationListener listener) {
		this.setAnimationCacheEnabled(false);
		
		AnimationFactory f = AnimationFactory.getInstance();
		final Animation anim = f.createEnterAnimation(AnimationType.SlideInFromBottomToTopForPopup);
		this.startAnimation(anim);
	}
	
	public void onDestroyViewLifeCycle(Animation.AnimationListener listener) {
		this.setAnimationCacheEnabled(false);
		
		AnimationFactory f = AnimationFactory.getInstance();
		// The listener is handed to the exit animation so the caller can act after the slide out.
		final Animation anim = f.createExitAnimation(AnimationType.SlideInFromBottomToTopForPopup, listener);
		this.startAnimation(anim);
	}	
}
