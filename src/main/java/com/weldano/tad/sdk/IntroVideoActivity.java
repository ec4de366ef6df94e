/*
 * Hosts the ad video player by forwarding lifecycle, key, touch, user-interaction and
 * configuration events either to a built-in AdVideoPlayerActivity delegate or, by reflection, to
 * an instance of a class loaded from the cached SDK APK. onCreate makes the choice once; the APK
 * class is used only when config is present, the SDK version is not missing, the APK file exists,
 * live update is on and loading succeeds. No ticket is taken, and the callbacks use the delegate
 * without null checks.
 */
package com.weldano.tad.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.weldano.tad.sdk.activity.ActivityLifecycle;
import com.weldano.tad.sdk.activity.AdVideoPlayerActivity;
import com.weldano.tad.sdk.config.SdkEnvironment;
import com.weldano.tad.sdk.config.SdkKey;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Activity that hosts the ad video player, either from the cached APK or the
 * built-in one.
 */
public class IntroVideoActivity extends Activity {
	/**
	 * Non-null whenever apkUsed is false, since the built-in fallback always constructs a new
	 * object; the callbacks rely on that instead of checking for null.
	 */
	private ActivityLifecycle activityDelegate = null;
	/**
	 * Decided in onCreate and never reset; selects the reflective path in every callback.
	 */
	private boolean apkUsed;
	Class apkActivityClass;
	Object apkActivity;

	// ==================================================//
	// Delegate methods
	// ==================================================//

	private ActivityLifecycle createActivity() {

		final Hashtable sdkInfo = SdkEnvironment.getInstance().loadConfig(
				this);

		// A missing config or a missing SDK version goes straight to the built-in player.
		final boolean isOutdated = (sdkInfo == null) ? true : SdkEnvironment
				.getInstance().isSdkMissing(this,
						(String) sdkInfo.get(SdkKey.SdkVersion.toString()));

		return (isOutdated) ? createDefaultActivity() : createActivityFromCache(sdkInfo);
	}

	/*
	 * Loads the activity from the cached APK; falls back to the built-in
	 * activity if that fails.
	 **/
	private ActivityLifecycle createActivityFromCache(Hashtable sdkInfo) {

		String apkPath = (String) sdkInfo.get(SdkKey.SdkApkPath.toString());
		// Optimized-code output goes to a per-version directory, e.g. version "1.0" gives
		// <cacheDir>/1.0.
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
		// Short-circuiting keeps the class loader from being created unless the APK file exists
		// and live update is on.
		if (apkFile.exists() && SdkContext.liveUpdateEnabled
				&& loadApkClass(apkPath, cachePathNew,
						new Class[] { android.app.Activity.class },
						new Object[] { this })) {
			apkUsed = true;
		}

		final boolean isDefaultActivity = !apkUsed;
		// Returns null only after the APK instance was created; onCreate then uses apkUsed.
		return (isDefaultActivity) ? createDefaultActivity() : null;
	}

	/**
	 * Only the five listed reflection exceptions are caught and logged, leaving the result null;
	 * an exception thrown by the APK method arrives wrapped as InvocationTargetException, and
	 * other unchecked exceptions propagate to the caller.
	 */
	private Object invokeApkMethod(String methodName, Class[] paramTypes,
			Object[] parameters) {

		Object rtObj = null;

		try {
			final Method method = apkActivityClass.getDeclaredMethod(
					methodName, paramTypes);

			if(method!=null)
				rtObj = method.invoke(apkActivity, parameters);
		}  catch (SecurityException e) {
			TadLog.error(e.getMessage(), e);
		} catch (NoSuchMethodException e) {
			TadLog.error(e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			TadLog.error(e.getMessage(), e);
		} catch (IllegalAccessException e) {
			TadLog.error(e.getMessage(), e);
		} catch (InvocationTargetException e) {
			TadLog.error(e.getMessage(), e);
		}

		return rtObj;
	}

	private boolean loadApkClass(final String tmpApkAbsPath,
			final String cachePathNew, final Class[] paramTypes,
			final Object[] parameters) {

		boolean result = false;
		// Built on the calling thread and kept only in this local; the activity holds on to the
		// class and instance it produced.
		ClassLoader apkLoader = new DexClassLoader(tmpApkAbsPath, cachePathNew,
				null, ClassLoader.getSystemClassLoader());

		// Fixed class name: the APK must contain this class with a public constructor taking an
		// Activity.
		String classPath = "com.weldano.tad.sdk.activity.AdVideoPlayerActivity";
		try {
			TadLog.info("*load set of classes");
			apkActivityClass = apkLoader.loadClass(classPath);
			apkActivity = apkActivityClass.getConstructor(paramTypes)
					.newInstance(parameters);
			result = true;
		} catch (Throwable e) {
			// Any Throwable, including errors from linking the class, is logged here and leaves
			// result false, which selects the built-in player.
			TadLog.error("!E0121: failed to load classes: " + e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Creates the built-in video player activity.
	 */
	private ActivityLifecycle createDefaultActivity() {
		return new AdVideoPlayerActivity(this);
	}

	// ==================================================//
	// Overrided methods
	// ==================================================//

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {

		if (apkUsed) {
			final Class[] sParamTypes = { Configuration.class };
			final Object[] sParamValues = { newConfig };
			this.invokeApkMethod("onConfigurationChanged", sParamTypes,
					sParamValues);
		} else {
			// No null check is needed on this path: with apkUsed false, createActivity always
			// returned a new built-in delegate.
			this.activityDelegate.onConfigurationChanged(newConfig);
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must run before any forwarding below, since it sets both activityDelegate and apkUsed.
		this.activityDelegate = createActivity();

		if (apkUsed) {
			final Class[] sParamTypes = { Bundle.class };
			final Object[] sParamValues = { savedInstanceState };
			invokeApkMethod("onCreate", sParamTypes, sParamValues);
		} else {
			this.activityDelegate.onCreate(savedInstanceState);
		}
	}

	@Override
	protected void onDestroy() {

		if (apkUsed) {
			final Class[] sParamTypes = {};
			final Object[] sParamValues = {};
			this.invokeApkMethod("onDestroy", sParamTypes, sParamValues);
		} else {
			this.activityDelegate.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean rtnVal = false;

		if (apkUsed) {
			final Class[] sParamTypes = { int.class, KeyEvent.class };
			final Object[] sParamValues = { keyCode, event };
			// The reflected result passes through String.valueOf and Boolean.valueOf: Boolean.TRUE
			// becomes true, while null from a failed call becomes "null" and thus false.
			rtnVal = Boolean.valueOf(String.valueOf(
					this.invokeApkMethod("onKeyDown", sParamTypes, sParamValues)
							)).booleanValue();
		} else {
			rtnVal = this.activityDelegate.onKeyDown(keyCode, event);
		}

		return rtnVal;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean rtnVal = false;

		if (apkUsed) {
			final Class[] sParamTypes = { int.class, KeyEvent.class };
			final Object[] sParamValues = { keyCode, event };
			rtnVal = Boolean.valueOf(String.valueOf(
					this.invokeApkMethod("onKeyUp", sParamTypes, sParamValues)
							)).booleanValue();
		} else {
			rtnVal = this.activityDelegate.onKeyUp(keyCode, event);
		}

		return rtnVal;
	}

	@Override
	protected void onPause() {

		if (this.apkUsed) {
			final Class[] sParamTypes = {};
			final Object[] sParamValues = {};
			this.invokeApkMethod("onPause", sParamTypes, sParamValues);
		} else {
			this.activityDelegate.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {

		// super.onResume precedes forwarding, whereas the pause, stop, destroy, configuration and
		// user-interaction callbacks forward first and call super last.
		super.onResume();

		if (this.apkUsed) {
			final Class[] sParamTypes = {};
			final Object[] sParamValues = {};
			this.invokeApkMethod("onResume", sParamTypes, sParamValues);
		} else {
			this.activityDelegate.onResume();
		}
	}

	@Override
	protected void onStop() {

		if (this.apkUsed) {
			final Class[] sParamTypes = {};
			final Object[] sParamValues = {};
			this.invokeApkMethod("onStop", sParamTypes, sParamValues);
		} else {
			this.activityDelegate.onStop();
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
			rtnVal = this.activityDelegate.onTouchEvent(event);
		}

		return rtnVal;
	}

	@Override
	public void onUserInteraction() {

		// The APK class must declare a no-argument onUserInteraction, or the call only logs
		// NoSuchMethodException.
		if (this.apkUsed) {
			final Class[] sParamTypes = {};
			final Object[] sParamValues = {};
			this.invokeApkMethod("onUserInteraction", sParamTypes, sParamValues);
		} else {
			this.activityDelegate.onUserInteraction();
		}
		super.onUserInteraction();
	}

}
