/*
 * Built-in renderer with two modes. The banner mode wraps an SdkRenderer made from the view and
 * the reload message. The context mode has no SdkRenderer and only launches popup activities.
 * Calls needing the absent part do nothing or return false. AdDelegate also loads a class by this
 * exact name from the external APK and calls it by method name and parameter types, so those
 * signatures are the contract between the two.
 */
package com.weldano.tad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdListener;
import com.weldano.tad.sdk.AdPopupActivity;
import com.weldano.tad.sdk.AdPopupView;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.SdkRenderer;

public class AdRenderManager 
{
	/**
	 * Request code used when the popup is started from an Activity with startActivityForResult.
	 */
	public static final int REQUEST_CODE_ACTIVITY = 84017921;
	private Context context;
	private SdkRenderer sdkRenderer;

	/**
	 * Throws for a null view, view context or message. The context field stays null, so showDialog
	 * and showFull do nothing in this mode.
	 */
	public AdRenderManager(RelativeLayout adView, Message msg) 
	{
		if (adView == null) 
		{
			throw new RuntimeException("!E0006: It is not allowed that adView is null"); // It is not allowed that adView is null.
		}

		if (adView.getContext() == null) 
		{
			throw new RuntimeException("!E0007: AdView must take android.os.Context: adView.getContext is null");
		}

		if (msg == null) 
		{
			throw new RuntimeException("!E0008: Message of the live-update is null");
		}

		sdkRenderer = new SdkRenderer(adView.getContext(), adView, msg);
	}

	public AdRenderManager(Context context) 
	{
		this.context = context;
	}

	protected boolean requestNew() 
	{
		if (sdkRenderer != null) 
		{
			return sdkRenderer.requestNew();
		}
		return false;
	}

	public void setAdListener(AdListener adListener) 
	{
		if (sdkRenderer != null) 
		{
			sdkRenderer.setAdListener(adListener);
		}
	}

	/**
	 * Ignores a null instance; otherwise wraps it in ReflectiveAdListener and passes it to the
	 * SdkRenderer when one exists.
	 */
	public void setAdListener(Class listenerClass, Object listenerInstance,Class defaultListenerClass) 
	{
		if (listenerInstance != null)
		setAdListener(new ReflectiveAdListener(this, listenerClass, listenerInstance, defaultListenerClass));		
	}

	protected void setVisibility(int visibility) 
	{
		if (sdkRenderer != null)
			sdkRenderer.setVisibility(visibility);
	}

	protected boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return false;
	}

	protected boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		return false;
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
	}

	protected void onWindowFocusChanged(boolean hasFocus) 
	{
	}
	
	protected void onFocusChanged(boolean gainFocus, int direction,Rect previouslyFocusedRect)
	{
	}

	protected void onWindowVisibilityChanged(int visibility)
	{
	}
	
	protected boolean onTouchEvent()
	{
		return false;
	}

	/**
	 * Returns 0 whether or not an SdkRenderer exists.
	 */
	protected Integer renderHouseBandBanner() 
	{
		if(sdkRenderer !=null)
			sdkRenderer.renderHouseBand();			

		return 0;
	}

	protected void close() 
	{
		TadLog.debug(""+this );
		if (sdkRenderer != null) {
			sdkRenderer.close();
		}
	}
	
	public Boolean setURLsForDev(String clienteURL,String addUrl, int mode)
	{
		if(sdkRenderer != null)
			return sdkRenderer.setURLsForDev(clienteURL,addUrl,mode);
		else
			return false;
	}

	protected void showFull(int popupType) 
	{
		showFullPageActivity(popupType);
	}

	/**
	 * Starts AdPopupActivity with the type in the PopupType extra. From an Activity it uses
	 * startActivityForResult; from any other context Android needs FLAG_ACTIVITY_NEW_TASK. Any
	 * Throwable, such as the activity not being declared in the manifest, is logged.
	 */
	protected void showDialog(int popupType) 
	{
		if (context != null)
		{
			try
			{
				Intent i = new Intent(context, AdPopupActivity.class);
				Bundle b = new Bundle();
				b.putInt("PopupType", popupType);
				i.putExtras(b);

				if (context instanceof Activity)
					((Activity) context).startActivityForResult(i, REQUEST_CODE_ACTIVITY);
				else
				{
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			}
			catch (Throwable e)
			{
				TadLog.verbose("!E0211:Unable to find explicit activity class {com.weldano.tad.sdk.AdPopupActivity}; have you declared this activity in your AndroidManifest.xml?");
				TadLog.error("!E0211:Unable to find explicit activity class {com.weldano.tad.sdk.AdPopupActivity}; have you declared this activity in your AndroidManifest.xml?", e);
			}
		}
	}

	/**
	 * Default popup type 2, matching AdDelegate.showFullPageBanner.
	 */
	protected void showFull() 
	{
		showFull(2);
	}

	/**
	 * Same launch pattern as showDialog but targets AdPopupView.
	 */
	private void showFullPageActivity(int popupType) 
	{
		if (context != null)
		{
			try
			{
				Intent i = new Intent(context, AdPopupView.class);
				Bundle b = new Bundle();
				b.putInt("PopupType", popupType);
				i.putExtras(b);

				if (context instanceof Activity)
				{
					TadLog.verbose("startActivity:full-screnn banner");
					((Activity) context).startActivityForResult(i, REQUEST_CODE_ACTIVITY);
				}
				else
				{
					TadLog.verbose("startActivity:full-screnn banner");
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			}
			catch (Throwable e)
			{
				TadLog.verbose("!E0212: Unable to find explicit activity class {com.weldano.tad.sdk.AdPopupView}; have you declared this activity in your AndroidManifest.xml?");
				TadLog.error("!E0212: Unable to find explicit activity class {com.weldano.tad.sdk.AdPopupView}; have you declared this activity in your AndroidManifest.xml?", e);
			}
		}
	}
}
