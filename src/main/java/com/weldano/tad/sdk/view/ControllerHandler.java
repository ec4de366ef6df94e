package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Removes the view carried in msg.obj from the controller's container. Messages without an obj are
 * ignored.
 */
class ControllerHandler extends Handler {
	final BannerController2 controller;
	
	ControllerHandler(BannerController2 controller) {
		this.controller = controller;
	}
	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			View removeView = (View) msg.obj;
			controller.container.removeView(removeView);
		}
	}
}
