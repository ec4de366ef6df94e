/*
 * Carries out the delegate's renderer setup and show steps on the handler's thread after the
 * worker threads have stored the config. Message 2 selects a banner renderer, message 1 reloads
 * it, and messages 3 and 4 set up a popup renderer and show a dialog or full banner.
 */
package com.weldano.tad;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.TadLog;

class AdMessageHandler extends Handler
{
	final AdDelegate manager;
	
	AdMessageHandler(AdDelegate delegate){
	
		this.manager = delegate;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		switch (msg.what) 
		{
		// Clearing sdkLoaded first makes closeAd skip the old renderer's reflective close and
		// makes loadRenderSdk load the APK again instead of returning early.
		case 1: 
			manager.sdkLoaded = false;
			manager.closeAd();
			manager.active = true;
			manager.selectRenderer(manager.adView);

			if (manager.adView != null) 
			{
				manager.requestNewAd();
			}
			break;
		case 2:
			RelativeLayout adView = (RelativeLayout) msg.obj;

			manager.selectRenderer(adView);
			manager.renderHouseBand();

			break;
		// The type arrives in arg1. initFullBanner prepares a renderer once per delegate, then the
		// show goes to the built-in renderer or through reflection.
		case 3:
			int dialogType = msg.arg1;
			manager.initFullBanner(manager.context);
			if (!manager.ready) 
			{
				throw new RuntimeException("!E0168: Not be initialized to show the dialog");
			}

			if (manager.renderManager!= null) 
			{
				TadLog.info("%default.showDialog");
				manager.renderManager.showDialog(dialogType);
			} 
			else 
			{
				TadLog.info("%invoke.showDialog");
				manager.invokeRenderMethod("showDialog", new Class[] { int.class }, new Object[] { dialogType });
			}
			break;

		case 4:
			int popupType = msg.arg1;

			manager.initFullBanner(manager.context);
			if (!manager.ready) 
			{
				throw new RuntimeException("!E0011: Not be initialized to show the Full Page Banner");
			}

			if (manager.renderManager!= null) 
			{
				TadLog.info("%default.ishowFull");
				manager.renderManager.showFull(popupType);
			} 
			else 
			{
				TadLog.info("%invoke.ishowFull");
				manager.invokeRenderMethod("showFull", new Class[] { int.class }, new Object[] { popupType });
			}
			break;
		}
	}
}
