/*
 * Hosts web popups and full-page banners by forwarding lifecycle, key, touch and configuration
 * events to a target chosen in onCreate: a built-in ActivityLifecycle delegate, or an instance of
 * a class loaded from the cached SDK APK and driven by reflection. A static TicketCounter gates
 * opening per popup type; onCreate takes the ticket and finish returns it. The class loader is
 * built on the calling thread with no time limit, and an unsupported type yields no target, so
 * onCreate finishes instead of throwing.
 */
package com.weldano.tad.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.weldano.tad.sdk.activity.ActivityLifecycle;
import com.weldano.tad.sdk.activity.FullPageActivity;
import com.weldano.tad.sdk.activity.PopupType;
import com.weldano.tad.sdk.activity.PopupWebviewActivity;
import com.weldano.tad.sdk.config.SdkEnvironment;
import com.weldano.tad.sdk.config.SdkKey;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * AdPopupView with the client application due to stand alone Activity on the
 * TAD will be displayed.
 */
public class AdPopupView extends Activity {
	/**
	 * Null when the APK target is used or the popup type is unsupported; callbacks check before
	 * use.
	 */
	private ActivityLifecycle activityDelegate = null;
	private boolean apkUsed;
	Class apkActivityClass;
	Object apkActivity;
	/**
	 * Set only after a granted request, so finish returns a ticket only when one is held.
	 */
	private boolean ticketGranted;
	private PopupType popupType;
	/**
	 * Static: the count is shared by every instance of this activity in the process.
	 */
	private static final TicketCounter ticketCounter = new TicketCounter();

	// ==================================================//
	// Delegate methods
	// ==================================================//

	private ActivityLifecycle createActivity(final PopupType type) {

		final Hashtable sdkInfo = SdkEnvironment.getInstance().loadConfig(
				this);

		// A missing config or a missing SDK version selects the built-in target without touching
		// the APK.
		final boolean isOutdated = (sdkInfo == null) ? true : SdkEnvironment
				.getInstance().isSdkMissing(this,
						(String) sdkInfo.get(SdkKey.SdkVersion.toString()));

		return (isOutdated) ? createDefaultActivity(type)
				: createActivityFromCache(type, sdkInfo);
	}

	/*
	 * Loads the activity from the cached APK; falls back to the built-in
	 * activity if that fails.
	 **/
	private ActivityLifecycle createActivityFromCache(PopupType type,
			Hashtable sdkInfo) {

		String apkPath = (String) sdkInfo.get(SdkKey.SdkApkPath.toString());
		// Per-version output directory, e.g. SDK version "1.0" becomes <cacheDir>/1.0; mkdirs runs
		// only when it is absent, and an existing directory is reused.
		String cachePathNew = (new StringBuilder()).append(
				getCacheDir().getAbsolutePath()).append("/").append(
				(String) sdkInfo.get(SdkKey.SdkVersion.toString())).toString();
		File folder = new File(cachePathNew);
		if (!folder.exists()) {
			folder.mkdirs();
			TadLog.info("tmpApkPathNew:" + cachePathNew);
		}

		File apkFile = new File(apkPath);
		TadLog.info("*check live update:"+SdkContext.liveUpdateEnabled);
		// loadApkClass runs only if the APK file exists and live update is on, because &&
		// short-circuits; the loaded class needs a public constructor taking an Activity.
		if (apkFile.exists() && SdkContext.liveUpdateEnabled
				&& loadApkClass(type, apkPath, cachePathNew,
						new Class[] { android.app.Activity.class },
						new Object[] { this })) {

			apkUsed = true;
		}

		final boolean isDefaultActivity = !apkUsed;
		// Null signals that the APK target is in use; onCreate then relies on apkUsed.
		return (isDefaultActivity) ? createDefaultActivity(type) : null;
	}

	/**
	 * Resolves a method declared on the APK class by exact name and parameter types and invokes it
	 * on apkActivity; any Throwable is logged and the result is null, which is also what a void
	 * method returns.
	 */
	private Object invokeApkMethod(String methodName, Class[] paramTypes,
			Object[] parameters) {

		Object rtObj = null;

		try {
			TadLog.info("*invoke the method:"+methodName);
			final Method method = apkActivityClass.getDeclaredMethod(
					methodName, paramTypes);

			if(method!=null)
				rtObj = method.invoke(apkActivity, parameters);
		} catch (final Throwable e) {
			TadLog.error("!E0022: failed to invoke methods in AdPopupView", e);
		}

		return rtObj;
	}

	private boolean loadApkClass(final PopupType popupType,
			final String tmpApkAbsPath, final String cachePathNew,
			final Class[] paramTypes, final Object[] parameters) {

		boolean result = false;
		// The loader is local and built before the type check, so it is created even for types
		// that return false; only the loaded class and its instance are kept.
		ClassLoader apkLoader = new DexClassLoader(tmpApkAbsPath, cachePathNew,
				null, ClassLoader.getSystemClassLoader());

		String classPath = "";
		// Each supported popup type maps to one class name that must exist inside the APK.
		switch (popupType) {
		case WebPopup:
			classPath = "com.weldano.tad.sdk.activity.PopupWebviewActivity";
			break;
		case FullPageBanner:
			classPath = "com.weldano.tad.sdk.activity.FullPageActivity";
			break;
		default:
			// Not supported
			TadLog.error("!E0182: not supported", new IllegalStateException("initApkReference"));
			return result;
		}
		try {
			TadLog.info("*new type=\"AdPopupView\" sLoadClass=\"" + classPath
					+ "\"-->");
			TadLog.info("*load classes type=AdPopupView");
			apkActivityClass = apkLoader.loadClass(classPath);
			// Instantiation passes this activity into the loaded class; any failure in loading or
			// construction is logged and leaves result false, so the built-in target is used.
			apkActivity = apkActivityClass.getConstructor(paramTypes)
					.newInstance(parameters);
			result = true;
		} catch (Throwable e) {
			TadLog.error("!E0021: failed to load apk with AdPopupView", e);
		}
		return result;
	}

	/**
	 * Creates the built-in activity for the given popup type.
	 * 
	 * @return the built-in activity, or null if the type is not supported
	 */
	private ActivityLifecycle createDefaultActivity(final PopupType popupType) {

		ActivityLifecycle result = null;
		switch (popupType) {
		case WebPopup:
			result = new PopupWebviewActivity(this);
			break;
		case FullPageBanner:
			result = new FullPageActivity(this);
			break;
		default:
			// Unsupported types are only logged; the null result reaches onCreate, which finishes
			// the activity.
			TadLog.error("!E0179: call activity not supported ", new IllegalStateException("AdPopupView"));
		}
		return result;
	}

	// ==================================================//
	// Overrided methods
	// ==================================================//

	@Override
	public void finish() {

		// Releasing before super.finish also covers the case where onCreate itself calls finish
		// after a granted ticket.
		if (ticketGranted) {
			ticketCounter.releaseTicket(popupType);
		}
		super.finish();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {

		if (apkUsed) {
			final Class[] sParamTypes = { Configuration.class };
			final Object[] sParamValues = { newConfig };
			this.invokeApkMethod("onConfigurationChanged", sParamTypes,
					sParamValues);
		} else {
			if (this.activityDelegate != null) {
				this.activityDelegate.onConfigurationChanged(newConfig);
			}
		}

		super.onConfigurationChanged(newConfig);
	}

	/*
	 * Reads the popup type from the intent, takes a ticket for it and creates
	 * the activity that renders the popup.
	 **/
	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		// getExtras() is null when the intent carries no extras, which would throw here; an absent
		// PopupType key reads as 0 and is passed to fromValue.
		this.popupType = PopupType.fromValue(intent.getExtras().getInt(
				"PopupType"));
		TadLog.info("$Popup Type.View:" + this.popupType);
		final boolean requestTicket = ticketCounter
				.requestTicket(this.popupType);

		TadLog.info("*TicketCounter:" + requestTicket);
		// A refused ticket closes the popup before any target is created.
		if (!requestTicket) {
			finish();
		} else {
			this.ticketGranted = requestTicket;
			this.activityDelegate = createActivity(this.popupType);

			// Reached only for an unsupported type: createDefaultActivity returned null and no APK
			// class was loaded.
			if (this.activityDelegate == null && !this.apkUsed) {
				TadLog.info("!E0186: mActivity == null && mIsApkUsed == false");
				this.finish();
			} else if (apkUsed) {
				final Class[] sParamTypes = { Bundle.class };
				final Object[] sParamValues = { savedInstanceState };
				invokeApkMethod("onCreate", sParamTypes, sParamValues);
			} else {
				this.activityDelegate.onCreate(savedInstanceState);
			}
		}
	}

	@Override
	public void onDestroy() {

		if (apkUsed) {
			final Class[] sParamTypes = {};
			final Object[] sParamValues = {};

			this.invokeApkMethod("onDestroy", sParamTypes, sParamValues);
		} else {
			if (this.activityDelegate != null) {
				this.activityDelegate.onDestroy();
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean rtnVal = false;

		if (apkUsed) {
			final Class[] sParamTypes = { int.class, KeyEvent.class };
			final Object[] sParamValues = { keyCode, event };
			// A Boolean result maps through its string, "true" to true; a null from a failed or
			// void call becomes "null", which parses as false.
			rtnVal = Boolean.valueOf(String.valueOf(this.invokeApkMethod("onKeyDown",
					sParamTypes, sParamValues))).booleanValue();
		} else {
			if (this.activityDelegate != null) {
				rtnVal = this.activityDelegate.onKeyDown(keyCode, event);
			}
		}

		return rtnVal;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean rtnVal = false;

		if (apkUsed) {
			final Class[] sParamTypes = { int.class, KeyEvent.class };
			final Object[] sParamValues = { keyCode, event };
			rtnVal = Boolean.valueOf(String.valueOf(this.invokeApkMethod("onKeyUp",
					sParamTypes, sParamValues))).booleanValue();
		} else {
			if (this.activityDelegate != null) {
				rtnVal = this.activityDelegate.onKeyUp(keyCode, event);
			}
		}

		return rtnVal;
	}

	@Override
	protected void onNewIntent(final Intent intent) {

		// The intent is not stored, so popupType keeps the value read in onCreate.
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {

		if (this.apkUsed) {
			final Class[] sParamTypes = {};
			final Object[] sParamValues = {};
			this.invokeApkMethod("onPause", sParamTypes, sParamValues);
		} else {
			if (this.activityDelegate != null) {
				this.activityDelegate.onPause();
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() {

		// super.onResume comes first here, whereas pause, stop, destroy and configuration changes
		// forward before calling super.
		super.onResume();

		if (this.apkUsed) {
			final Class[] sParamTypes = {};
			final Object[] sParamValues = {};
			this.invokeApkMethod("onResume", sParamTypes, sParamValues);
		} else {
			if (this.activityDelegate != null) {
				this.activityDelegate.onResume();
			}
		}
	}

	@Override
	public void onStop() {

		if (this.apkUsed) {
			final Class[] sParamTypes = {};
			final Object[] sParamValues = {};
			this.invokeApkMethod("onStop", sParamTypes, sParamValues);
		} else {
			if (this.activityDelegate != null) {
				this.activityDelegate.onStop();
			}
		}
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean rtnVal = false;
		if (this.apkUsed) {
			final Class[] sParamTypes = { MotionEvent.class };
			final Object[] sParamValues = { event };
			rtnVal = Boolean.valueOf(String.valueOf(
					this.invokeApkMethod("onTouchEvent", sParamTypes,
							sParamValues))).booleanValue();
		} else {
			if (this.activityDelegate != null) {
				rtnVal = this.activityDelegate.onTouchEvent(event);
			}
		}

		return rtnVal;
	}

}
