package com.weldano.tad.sdk;

import android.view.View;

/**
 * Hides the hide view of the holder's container, if there is one.
 */
class HideViewTask implements Runnable {

	final AdViewHolder owner;

	HideViewTask(AdViewHolder adViewHolder) {
		owner = adViewHolder;
	}

	@Override
	public void run() {

		if (owner.container.hideView != null) {
			owner.container.hideView.setVisibility(View.GONE);
		}
	}

}
