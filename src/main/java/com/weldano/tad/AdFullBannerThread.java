/*
 * Loads the SDK config into the delegate away from the caller's thread, then posts message 4 with
 * the popup type in arg1 so the handler shows the full-page banner.
 */
package com.weldano.tad;

import android.os.Message;

import com.weldano.tad.sdk.config.SdkEnvironment;

class AdFullBannerThread extends Thread
{
	final AdDelegate manager;
	private final int popupType;
	
	AdFullBannerThread(AdDelegate manager, int popupType) {
		
		this.manager = manager;
		this.popupType = popupType;
	}
	
	public void run()
	{
		manager.config = SdkEnvironment.getInstance().loadConfig(manager.context);
		Message msg = manager.handler.obtainMessage(4, popupType, 0);
		msg.sendToTarget();
	}
}
