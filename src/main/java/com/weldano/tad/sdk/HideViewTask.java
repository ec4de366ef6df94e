package com.weldano.tad.sdk;

import android.view.View;

/**
 * Hides the banner's overlay (logo) view, if there is one.
 */
class HideViewTask implements Runnable {

	/**
	 * The banner whose controller bar overlay is hidden is reached through this thread's owner.
	 */
	final BannerConnectorThread owner;

	HideViewTask(BannerConnectorThread connectorThread) {
		owner = connectorThread;
	}

	@Override
	public void run() {

		// Does nothing when the bar has no overlay view.
		if (owner.owner.controllerBar.getOverlayView() != null) {
			owner.owner.controllerBar.getOverlayView().setVisibility(View.GONE);
		}
	}

}
