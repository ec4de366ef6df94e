package com.weldano.tad.sdk.view;

import android.view.animation.Animation;

/**
 * 뷰에 대한 애니메이션 시작작업을 수행한다.
 * 
 */
class StartAnimationTask implements Runnable {
	/**
	 * The layout the animation is started on when run executes.
	 */
	final FullPageBannerLayout view;
	private final Animation animation;

	/**
	 * Instantiates a new start animation task.
	 * 
	 * @param view
	 *            the view
	 * @param animation
	 *            the animation
	 */
	StartAnimationTask(FullPageBannerLayout view, Animation animation) {
		this.view = view;
		this.animation = animation;
	}

	/**
	 * Runs on the view's message thread through post.
	 */
	public void run() {
		this.view.startAnimation(this.animation);
	}
}
