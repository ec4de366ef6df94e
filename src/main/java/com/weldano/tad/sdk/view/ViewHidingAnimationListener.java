package com.weldano.tad.sdk.view;

import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import com.weldano.tad.sdk.AdInfo;

/**
 * Once the incoming animation ends, this hides adInfo's current view and posts it to the
 * loader's handler, which removes it from the container.
 */
class ViewHidingAnimationListener implements Animation.AnimationListener {
	private final AdInfo ad;
	final BannerLoader loader;
	
	ViewHidingAnimationListener(BannerLoader loader, AdInfo ad) {
		this.loader = loader;
		this.ad = ad;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ad.getCurrentView().setVisibility(View.INVISIBLE);
		
		Message removeMsg = loader.handler.obtainMessage();
		removeMsg.obj = ad.getCurrentView();
		removeMsg.sendToTarget();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
