package com.weldano.tad.sdk.view;

import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import com.weldano.tad.sdk.AdInfo;

/**
 * Once the incoming animation ends, this hides adInfo's previous view and posts it to the
 * controller's handler, which removes it from the container.
 */
class ViewRemovalAnimationListener implements Animation.AnimationListener {
	private final AdInfo ad;
	final BannerController2 controller;
	
	ViewRemovalAnimationListener(BannerController2 controller, AdInfo ad) {
		this.controller = controller;
		this.ad = ad;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ad.getPreviousView().setVisibility(View.INVISIBLE);
		
		Message removeMsg = controller.handler.obtainMessage();
		removeMsg.obj = ad.getPreviousView();
		removeMsg.sendToTarget();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
