package com.weldano.tad.sdk.view;

/**
 * 화면 전환 작업을 위해 사용되는 Runnable 클래스.
 * 
 */
class AutoRollTask implements Runnable {
	final RollingBannerView host;

	/**
	 * Instantiates a new auto roll task.
	 * 
	 * @param host
	 *            the host
	 */
	AutoRollTask(RollingBannerView host) {
		this.host = host;
	}

	/**
	 * Moves from the displayed child to the next one, wrapping to 0 after the last child, e.g.
	 * with 3 children 2 goes to 0.
	 */
	public void run() {
		int from = host.getDisplayedChild();
		// Throws ArithmeticException if the flipper has no children.
		int to = (from + 1) % host.getChildCount();

		AnimationPair exit = (AnimationPair) host.animationMap.get(host.getChildAt(from));
		AnimationPair enter = (AnimationPair) host.animationMap.get(host.getChildAt(to));

		// When a child has no exit animation, a fill set is used so the outgoing view still gets
		// an animation.
		if (exit.outAnimation == null) {
			host.setOutAnimation(AnimationFactory.getInstance().createFillSet(null));
		} else {
			host.setOutAnimation(exit.outAnimation);
		}

		host.setInAnimation(enter.inAnimation);

		host.showNext();

		// Announced after showNext, so children already see the new displayed child.
		host.notifyChildrenVisibility(host.getChildAt(to));
	}
}
