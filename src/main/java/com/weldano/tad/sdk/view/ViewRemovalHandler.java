/*
 * Removes the View carried in Message.obj from the loader's container on the handler's thread; an
 * empty obj is ignored.
 */
package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ViewRemovalHandler extends Handler {
	final BannerLoader loader;
	
	ViewRemovalHandler(BannerLoader loader) {
		this.loader = loader;
	}
	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			View removeView = (View) msg.obj;
			loader.container.removeView(removeView);
		}
	}
}
