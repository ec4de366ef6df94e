/*
 * Connects an ad view or popup request to one of two renderers. One is the built-in
 * AdRenderManager. The other is a renderer class loaded at run time from an APK named in the SDK
 * config and called through reflection. Worker threads store the config in `config` and post a
 * message to `handler`. The message handler then runs selectRenderer or initFullBanner, which try
 * the external APK through loadRenderSdk and otherwise fall back to the built-in renderer. While
 * `active` is true, the notify methods forward view events to renderManager if it is set, else to
 * renderInstance by method name. A static table counts the delegates sharing each APK path so
 * closeAd knows when the file is no longer used.
 */
package com.weldano.tad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdListener;
import com.weldano.tad.sdk.AdListenerResponse;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.config.SdkEnvironment;
import com.weldano.tad.sdk.config.SdkKey;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class AdDelegate 
{

	/**
	 * Maps an APK path to the number of delegates currently rendering from it. It is shared by
	 * every instance, raised in selectRenderer and lowered in closeAd.
	 */
	private static final Hashtable apkRefCounts = new Hashtable();//Each apk reference count
	public static final int privacyPolicyType = PrivacyPolicyType.PrivacyPolicy.ordinal();

	AdListener listener;
	Hashtable config;
	/**
	 * Class and instance of the renderer loaded from the external APK. Both stay null while the
	 * built-in renderManager is in use.
	 */
	Class renderClass = null;
	Object renderInstance = null;
	/**
	 * Read by loadRenderSdk after the loader thread: non-null means the renderer class can be
	 * loaded from it. It is dropped again once the renderer instance exists.
	 */
	ClassLoader classLoader;
	/**
	 * Set true by initFullBanner and false by selectRenderer. The message handler throws instead
	 * of showing a dialog or full banner when it is false.
	 */
	Boolean ready = false;

	Context context = null;
	RelativeLayout adView = null;
	/**
	 * Built-in renderer. When non-null every call goes to it; when null, calls go to
	 * renderInstance through reflection.
	 */
	AdRenderManager renderManager = null;
	
	/**
	 * Read from manifest metadata by the Context constructors. When false, the external APK is
	 * never loaded.
	 */
	private boolean liveUpdateEnabled = true;

	/**
	 * Limits initFullBanner's setup to a single run per delegate.
	 */
	private boolean initialized;
	/**
	 * APK path this delegate counted in apkRefCounts. It is null unless selectRenderer chose the
	 * external renderer.
	 */
	private String apkPath;
	/**
	 * True once the external renderer is set up. Any reflective failure resets it, after which
	 * invokeRenderMethod only logs and returns false.
	 */
	boolean sdkLoaded = false;
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread running the
	 * constructor. That thread must have one, normally the main thread.
	 */
	final Handler handler;
	/**
	 * Gate for every notify method and for closeAd. Set when a banner renderer is chosen, cleared
	 * by closeAd.
	 */
	boolean active = false;
	
	// constructors
	public AdDelegate()
	{	

		// AdView.createAdView uses this form just to reach newAdView. No context is stored and
		// live update is not checked.
		this.handler = new AdMessageHandler(this);
	}

	/**
	 * Used for dialogs and full-page banners. The live-update flag is read from the app's manifest
	 * before any load.
	 */
	public AdDelegate(Context context) 
	{
		this.context = context;
		this.liveUpdateEnabled = isLiveUpdateEnabled(this.context);
		this.handler = new AdMessageHandler(this);
	}

	/**
	 * Banner form: AdLayoutInitThread loads the config away from the calling thread, then posts
	 * message 2 so selectRenderer runs on the handler's thread.
	 */
	public AdDelegate(RelativeLayout adView, Context context) 
	{

		this.context = context;
		this.liveUpdateEnabled = isLiveUpdateEnabled(this.context);
		this.handler = new AdMessageHandler(this);

		AdLayoutInitThread adLayoutInitThread =new AdLayoutInitThread(this, adView); 
		adLayoutInitThread.start();
	}

	/**
	 * The listener is forwarded only while active, but it is always stored so that
	 * createRenderManager and loadRenderSdk can attach it once a renderer exists. The reflective
	 * form passes the listener as a plain Object with its interface classes, matching
	 * AdRenderManager's three-argument setAdListener.
	 */
	public void setAdListener(AdListener adListener) 
	{
		if (active) 
		{
			if (renderManager !=null) 
			{
				renderManager.setAdListener(adListener);
			} 
			else 
			{
				invokeRenderMethod("setAdListener",
						new Class[] { Class.class, Object.class,
						Class.class },
						new Object[] { AdListener.class, adListener,
						AdListenerResponse.class });
			}
		}
		this.listener = adListener;
	}

	/**
	 * Every notify method follows one rule: do nothing unless active. Call the built-in renderer
	 * directly if it exists, otherwise look up the method of the same name and parameter types on
	 * renderClass.
	 */
	protected void notifySizeChanged(int w, int h, int oldw, int oldh) 
	{
		if (active) {
			if (renderManager !=null) 
			{
				renderManager.onSizeChanged(w, h, oldw, oldh);
			} 
			else 
			{
				invokeRenderMethod("onSizeChanged",
						new Class[] { int.class, int.class, int.class, int.class },
						new Object[] { Integer.valueOf(w), Integer.valueOf(h), Integer.valueOf(oldw), Integer.valueOf(oldh) });
			}
		}
	}

	/**
	 * Returns false when inactive, when the reflective call fails, or when it returns something
	 * other than a Boolean.
	 */
	protected boolean notifyKeyDown(int keyCode, KeyEvent event) 
	{
		boolean ret = false;
		if (active) 
		{
			if (renderManager !=null) 
			{
				ret = renderManager.onKeyDown(keyCode, event);
			} 
			else 
			{
				ret = invokeRenderMethodBoolean("onKeyDown", new Class[] { int.class, KeyEvent.class }, new Object[] { Integer.valueOf(keyCode), event });
			}
		}
		return ret;
	}

	protected boolean notifyKeyUp(int keyCode, KeyEvent event) 
	{
		boolean ret = false;
		if (active) 
		{
			if (renderManager !=null) 
			{
				ret = renderManager.onKeyUp(keyCode, event);
			} 
			else 
			{
				ret = invokeRenderMethodBoolean("onKeyUp", new Class[] { int.class, KeyEvent.class }, new Object[] { Integer.valueOf(keyCode), event });
			}
		}
		return ret;
	}

	protected void notifyWindowFocusChanged(boolean hasWindowFocus) 
	{
		if (active) 
		{
			if (renderManager !=null) 
			{
				renderManager.onWindowFocusChanged(hasWindowFocus);
			} 
			else 
			{
				invokeRenderMethod("onWindowFocusChanged",
						new Class[] { boolean.class },
						new Object[] { Boolean.valueOf(hasWindowFocus) });
			}
		}
	}

	protected void notifyFocusChanged(boolean gainFocus, int direction,Rect previouslyFocusedRect) 
	{
		if (active) 
		{
			if (renderManager !=null) 
			{
				renderManager.onFocusChanged(gainFocus, direction,previouslyFocusedRect);
			} 
			else 
			{
				invokeRenderMethod("onFocusChanged",
						new Class[] { boolean.class, int.class, Rect.class }, 
						new Object[] { Boolean.valueOf(gainFocus), Integer.valueOf(direction), previouslyFocusedRect });
			}
		}
	}

	protected void notifyWindowVisibilityChanged(int visibility) 
	{
		if (active) 
		{
			if (renderManager != null) 
			{
				renderManager.onWindowVisibilityChanged(visibility);
			} 
			else 
			{
				invokeRenderMethod("onWindowVisibilityChanged", new Class[] { int.class }, new Object[] { Integer.valueOf(visibility) });
			}
		}
	}
	
	/**
	 * The MotionEvent itself is not passed on; the renderer only learns that a touch happened.
	 */
	protected boolean notifyTouchEvent()
	{
		boolean ret = false;
		if (active)
		{
			if(renderManager != null)
			{	
				ret = renderManager.onTouchEvent();
				
			}else
			{
				ret = invokeRenderMethodBoolean("onTouchEvent", new Class[] {}, new Object[] { });
			}
		}
		return ret;
	}

	protected void notifyVisibilityChanged(int visibility) 
	{
		if (active) 
		{
			if (renderManager != null) 
			{
				renderManager.setVisibility(visibility);
			} 
			else 
			{
				invokeRenderMethod("setVisibility", new Class[] { int.class }, new Object[] { Integer.valueOf(visibility) });
			}
		}
	}

	/**
	 * Releases the current renderer and clears active, so a repeated call does nothing. For the
	 * external renderer it also calls close reflectively and lowers the shared count for the APK
	 * path.
	 */
	protected void closeAd() 
	{
		if (active) 
		{
			if (renderManager != null) 
			{
				renderManager.close();
				renderManager = null;
				TadLog.info("%default.close");
			} 
			else 
			{
				if (apkPath != null) 
				{
					invokeRenderMethod("close", new Class[] { }, new Object[] { });


					// Example: two banners on the same APK give a count of 2. The first close
					// stores 1; the second reaches 0 and removes the entry.
					Integer refCount = ((Integer) apkRefCounts.get(apkPath)).intValue() - 1; 
					if (refCount.intValue() <= 0) 
					{
						Context currentContext = adView.getContext();

						// A file the config still names stays on disk; only an APK path the config
						// no longer points to is deleted.
						if (!((String)config.get(SdkKey.SdkApkPath.toString())).equals(apkPath)) 
						{
							deleteApkFile(currentContext, apkPath);
							TadLog.info("@Hit R");
						}
						apkRefCounts.remove(apkPath);
					} 
					else 
					{
						apkRefCounts.put(apkPath, refCount);
					}
				}

				// Drops the loaded class, instance and loader references so nothing keeps the
				// external renderer reachable from this delegate.
				renderClass = null;
				renderInstance = null;
				TadLog.info("%cl.clearAssertionStatus");
				if (classLoader != null) 
				{
					classLoader.clearAssertionStatus();
					classLoader = null;
				}
				TadLog.info("%invoke.close");
			}

			active = false;
		}
	}

	protected final AdView newAdView(Context context) 
	{
		AdView adView = new AdView(context);
		adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		return adView;
	}

	/**
	 * Uses popup type 2 when the caller gives none.
	 */
	public void showFullPageBanner() 
	{
		showFullPageBannerAt(2);
	}
	/**
	 * The config loads on AdFullBannerThread, which then posts message 4 to show the banner with
	 * this popup type.
	 */
	public void showFullPageBannerAt(int popupType) 
	{
		AdFullBannerThread adFullBannerThread =new AdFullBannerThread(this, popupType);  
		adFullBannerThread.start();
	}

	/**
	 * Same path as the full banner but posts message 3, which shows the dialog.
	 */
	public void showDialog(int popupType) 
	{
		AdDialogThread adDialogThread = new AdDialogThread(this, popupType);
		adDialogThread.start();
	}	

	/**
	 * Live update stays on unless the metadata holds Tad_LIVEUPDATE_MODE with a value that parses
	 * as false. Boolean.parseBoolean is true only for "true" in any case, so "TRUE" keeps it on
	 * while "no" or "1" turns it off. Missing metadata or a missing key leaves it enabled.
	 */
	private boolean isLiveUpdateEnabled(Context context)
	{ 
		boolean enable = true;
		Bundle bundle = getMetaData(context);
		
		if (bundle == null)
		{
			TadLog.debug("!EL001:getPropertiesFromMeataData:false");
		}
		else
		{
			Object value = getMetaData(context).get("Tad_LIVEUPDATE_MODE");

			if(value != null)
			{
				boolean isLiveUpdate = Boolean.parseBoolean(value.toString());

				if(!isLiveUpdate)
				{
					TadLog.debug("There is no Live-update");
					enable = false;
				}
			}
		}
		return enable;
	}
	
	/**
	 * Returns null for a null context, an unknown package name, or missing ApplicationInfo;
	 * otherwise the application's metaData bundle.
	 */
	private Bundle getMetaData(Context context)
	{
	    Bundle metaData = null;
	    ApplicationInfo ai = null;
	    
	    if(context != null)
	    {
	    	context = context.getApplicationContext();
	    	
	    	try 
	    	{
	    		ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) 
			{
				TadLog.verbose("!EL002: Unknown error to get The ApplicationInfo");
				return metaData;
			}
	    	
	    	if(ai == null)
	    	{
	    		TadLog.verbose("!EL003:There is not any meta tag in your AndroidManifest.xml");
	    	}else
	    	{
	    		metaData = ai.metaData;
	    	}
	    }

	    return metaData;
	}
	
	/**
	 * Any error is logged rather than thrown, and the result of delete is not checked.
	 */
	private void deleteApkFile(Context currentContext, String apk) 
	{
		try 
		{
			File fl = new File(apk);
			
			if (fl.exists()) 
			{
				fl.delete();
			}
		} 
		catch (Throwable e) 
		{
			TadLog.error("E0139:failed to delete apk file:" + e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * getDeclaredMethod finds only methods declared on renderClass itself and throws
	 * NoSuchMethodException rather than returning null. So a missing method ends in the catch,
	 * which returns false and turns sdkLoaded off for later calls.
	 */
	private boolean invokeRenderMethodBoolean(String method,Class[] argCls, Object[] args) 
	{
		boolean ret = false;
		try {
			if (!sdkLoaded) {
				TadLog.verbose("!E0009: Must reinstall the latest version: SDK stop working; ");
				
			} else
			{
				Method mtd = renderClass.getDeclaredMethod(method, argCls);
				if (mtd != null) {
					mtd.setAccessible(true);
					Object objRet = mtd.invoke(renderInstance, args);
					if (objRet != null
							&& objRet instanceof Boolean) {
						ret = ((Boolean) objRet).booleanValue();
					}
				}
			}
		} catch (Exception e) {
			TadLog.error("!E0012: Must reinstall the latest version: SDK stop working; ", e);
			sdkLoaded = false;
		}

		return ret;
	}

	/**
	 * Returns true only when the method was actually invoked. A thrown exception, including a
	 * missing method, clears sdkLoaded and returns false.
	 */
	boolean invokeRenderMethod(String method, Class[] argCls,Object[] args) 
	{
		boolean ret = true;

		try 
		{
			if (!sdkLoaded) 
			{
				TadLog.info("E0010: Must reinstall the latest version: SDK stop working("+ this + ")- " + method);
				ret = false;
			} 
			else 
			{
				Method mtd = renderClass.getDeclaredMethod(method, argCls);

				if (mtd != null) 
				{
					mtd.setAccessible(true);
					mtd.invoke(renderInstance, args);
				} 
				else 
				{
					ret = false;
				}
			}
		} 
		catch (Exception e) 
		{
			TadLog.error("!E0013: Must reinstall the latest version: SDK stop working; ", e);
			sdkLoaded = false;
			ret = false;
		}

		TadLog.info("%invoke." + method + ":" + sdkLoaded);
		return ret;
	}

	// Returns true when the live SDK could not be loaded and the default renderer must be used.
	private boolean loadRenderSdk(String apkPath, String apkPathNew,
			Class[] argCls, Object[] args) 
	{
		boolean ret = true;
		if (!sdkLoaded) 
		{
			// DexLoader runs on its own thread and is given at most 2000 ms. If classLoader is
			// still null after that, the load counts as failed and the caller falls back to the
			// built-in renderer.
			DexLoader loader = new DexLoader(this, apkPath, apkPathNew);
			Thread loaderThread = new Thread(loader);
			loaderThread.start();

			try 
			{
				loaderThread.join(2000);				
			} 
			catch (InterruptedException e) 
			{
				if (classLoader != null) 
				{
					classLoader.clearAssertionStatus();
					classLoader = null;
				}
				e.printStackTrace();
			}

			try 
			{	
				if (classLoader != null) 
				{	
					// sdkLoaded is set before loadClass so that the setAdListener call below
					// passes invokeRenderMethod's check. A failure in loadClass or the constructor
					// clears it again.
					sdkLoaded = true;
					renderClass = classLoader.loadClass("com.weldano.tad.AdRenderManager");
					// The constructor is chosen by argCls: (Context) from initFullBanner, or
					// (RelativeLayout, Message) from selectRenderer.
					renderInstance = renderClass.getConstructor(argCls)
							.newInstance(args);

					if (listener != null) 
					{

						invokeRenderMethod("setAdListener",
								new Class[] { Class.class, Object.class,
								Class.class },
								new Object[] { AdListener.class, listener,
								AdListenerResponse.class });
					}
					ret = false;
				}
			} 
			catch (Exception e) 
			{
				TadLog.error("!E0014: Must reinstall the latest version: SDK stop working; ", e);
				sdkLoaded = false;
			}

			// The loader reference is released whether loading worked or not; a loaded class still
			// holds its own loader.
			if (classLoader != null) 
			{
				classLoader.clearAssertionStatus();
				classLoader = null;
			}
		}
		else
		{
			ret = false;
		}

		return ret;
	}

	
	/**
	 * Both this and requestNewAd use the built-in renderer when present, else the reflective one,
	 * without checking active.
	 */
	final void renderHouseBand() 
	{
		if (renderManager != null) 
		{
			TadLog.info("%default.renderHouseBandBanner");
			renderManager.renderHouseBandBanner();
		} 
		else 
		{
			invokeRenderMethod("renderHouseBandBanner", new Class[0],new Object[0]);
		}
	}

	final void requestNewAd() 
	{
		if (renderManager != null) 
		{
			TadLog.info("%default.requestNew");
			renderManager.requestNew();
		} 
		else 
		{
			invokeRenderMethod("requestNew", new Class[0], new Object[0]);
		}
	}

	/**
	 * Only acts when no built-in renderer exists yet. Setting active first lets the re-applied
	 * stored listener reach the new renderer.
	 */
	private void createRenderManager(boolean selectedLiveUpdate, RelativeLayout adView,Message msg)
	{
		if (renderManager == null) 
		{
			renderManager = new AdRenderManager(adView,msg);
			active = true;

			if (listener != null) 
			{
				setAdListener(listener);
			}
		}
	}

	/**
	 * Builds the context-only renderer used for popups; unlike createRenderManager it leaves
	 * active unchanged.
	 */
	private void createDefaultRender(boolean selectedLiveUpdate) 
	{
		if (renderManager == null) {
			renderManager = new AdRenderManager(context);
		}
	}
	/**
	 * Chooses the renderer for dialogs and full-page banners, once per delegate; ready becomes
	 * true even if setup returns early. The external APK is used only when the config exists, the
	 * SDK is not reported missing, the APK file exists, live update is on, and loadRenderSdk
	 * succeeds.
	 */
	void initFullBanner(Context context)
	{
		if(!initialized) 
		{
			initialized = true;
			ready = true;

			boolean bDefault = true;

			if (config == null || SdkEnvironment.getInstance().isSdkMissing(this.context,(String)config.get(SdkKey.SdkVersion.toString()))) 
			{	
				bDefault = true;

			} 
			else 
			{
				//If exiting sdk
				String apkPathOrg = (String) config.get(SdkKey.SdkApkPath.toString());
				// A directory named after the SDK version under the app's cache directory, e.g.
				// cacheDir/<version>, is created and passed to DexLoader with the APK path. If it
				// cannot be made, the method returns with no renderer chosen.
				String apkPathNew = context.getCacheDir().getAbsolutePath() + "/" + (String) config.get(SdkKey.SdkVersion.toString());

				File apkFile = new File(apkPathOrg);

				TadLog.debug("Check Output DIR");
				File outputDir = new File(apkPathNew);

				outputDir.mkdirs();

				if (!outputDir.exists()) 
				{
					TadLog.info("apkPathNew is not exists()");
					return;
				}

				TadLog.info("*isLiveupdate is:"+ liveUpdateEnabled);

				if (apkFile.exists() && liveUpdateEnabled) 
				{
					boolean ret = loadRenderSdk(apkPathOrg, apkPathNew, new Class[] { Context.class }, new Object[] { this.context });

					if (ret) 
					{
						bDefault = true;
					} 
					else 
					{
						bDefault = false;
					}
				}

			}

			if (bDefault) 
			{
				TadLog.info("2.2.default.full");
				createDefaultRender(false);
			} 
			else 
			{
				TadLog.info("2.2.live.full");
				renderManager = null;
			}
		}
	}
	/**
	 * Chooses the banner renderer on the handler's thread, for messages 1 and 2. The message made
	 * here has what=1 and goes to whichever renderer is created; if it is sent, AdMessageHandler
	 * closes the ad and runs this method again.
	 */
	void selectRenderer(RelativeLayout adView) 
	{
		Message msg = handler.obtainMessage(1);		

		this.ready = false;
		this.adView = adView;
		
		boolean bDefault = true;

		if (config == null || SdkEnvironment.getInstance().isSdkMissing(context,(String)config.get(SdkKey.SdkVersion.toString()))) 
		{
			bDefault = true;

		} 
		else 
		{
			// This local context is the view's, used for the cache directory, while the SDK check
			// above uses the delegate's field.
			Context context = adView.getContext();
			String apkPathOri = (String) config.get(SdkKey.SdkApkPath.toString());
			String apkPathNew = context.getCacheDir().getAbsolutePath() + "/"	+ (String) config.get(SdkKey.SdkVersion.toString());

			TadLog.debug("Check Output DIR");
			File outputDir = new File(apkPathNew);

			outputDir.mkdirs();

			if (!outputDir.exists()) 
			{
				TadLog.info("apkPathNew is not exists()");
				return;
			}

			File apkFile = new File(apkPathOri);

			TadLog.info("*isLiveupdate is:"+ liveUpdateEnabled);

			if (apkFile.exists() && liveUpdateEnabled)
			{
				boolean ret = loadRenderSdk(apkPathOri, apkPathNew,new Class[] { RelativeLayout.class, Message.class },new Object[] { adView, msg });

				if (ret) 
				{
					bDefault = true;
				} 
				else 
				{
					// Registers this delegate as a user of the APK: the first user stores 1 and
					// each later one adds 1, matching the decrement in closeAd.
					active = true;
					apkPath = apkPathOri; //rendering sdk path
					if (apkRefCounts.containsKey(apkPath)) 
					{
						Integer refCount = ((Integer) apkRefCounts.get(apkPath)).intValue() + 1;
						apkRefCounts.put(apkPath, refCount);
					} 
					else 
					{
						apkRefCounts.put(apkPath, new Integer(1));
					}
					bDefault = false;
				}
			}
		}

		if (bDefault)
		{
			createRenderManager(false, adView,msg);
			TadLog.info("2.1.default.bar");
		} 
		else 
		{
			// With the external renderer chosen, the built-in one is cleared so every call goes
			// through reflection.
			renderManager = null;
			TadLog.info("2.2.live.bar");
		}
	}
}
