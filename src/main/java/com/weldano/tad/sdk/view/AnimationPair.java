package com.weldano.tad.sdk.view;

import android.view.animation.Animation;

/**
 * 롤링 배너뷰와 애니메이션을 연결한다.
 * 
 */
class AnimationPair {
	/**
	 * The rolling view these animations are used in.
	 */
	final RollingBannerView owner;
	/**
	 * Either animation may be null; AutoRollTask replaces a null exit animation with a fill set.
	 */
	public Animation inAnimation;
	public Animation outAnimation;

	/**
	 * Instantiates a new animation pair.
	 * 
	 * @param owner
	 *            the owner
	 * @param inAnim
	 *            the in anim
	 * @param outAnim
	 *            the out anim
	 */
	AnimationPair(RollingBannerView owner, Animation inAnim, Animation outAnim) {
		this.owner = owner;
		inAnimation = inAnim;
		outAnimation = outAnim;
	}
}
