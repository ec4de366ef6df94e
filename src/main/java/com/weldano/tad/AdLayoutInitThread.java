/*
 * Loads the SDK config through the banner view's context on this worker thread. It then posts
 * message 2 carrying the view, so the handler picks a renderer and renders the house banner.
 */
package com.weldano.tad;

import android.os.Message;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.config.SdkEnvironment;

class AdLayoutInitThread extends Thread
{
	final AdDelegate manager;
	private final RelativeLayout adView;
	
	AdLayoutInitThread(AdDelegate manager, RelativeLayout adView){
		
		this.manager = manager;
		this.adView = adView;
	}
	
	@Override
	public void run()
	{
		// load the SDK config
		manager.config = SdkEnvironment.getInstance().loadConfig(adView.getContext());

		Message msg = manager.handler.obtainMessage(2, adView);
		msg.sendToTarget();
	}
}
