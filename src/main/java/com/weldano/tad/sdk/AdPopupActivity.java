/*
 * Hosts privacy popups by forwarding lifecycle, key, touch and configuration events to a target
 * chosen once in onCreate: a built-in ActivityLifecycle delegate, or an instance of a class loaded
 * from the cached SDK APK and called by reflection. The APK target is tried only when config is
 * present, the SDK version is not missing, the APK file exists and live update is on; class
 * loading runs on a worker thread with a bounded wait. A static TicketCounter gates how many
 * popups of a type may open, with the ticket taken in onCreate and released in finish.
 */
package com.weldano.tad.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.weldano.tad.sdk.activity.ActivityLifecycle;
import com.weldano.tad.sdk.activity.PopupType;
import com.weldano.tad.sdk.activity.PrivacyDialogActivity;
import com.weldano.tad.sdk.config.SdkEnvironment;
import com.weldano.tad.sdk.config.SdkKey;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * AdTizen Popup activity stand by other Activitys, and use with AdTizen
 * Tag(HTML) for displaying ads inserted into other Activitys.
 */
public class AdPopupActivity extends Activity {

	/**
	 * Built-in target; null when the APK target is used, hence the null checks in the callbacks.
	 */
	private ActivityLifecycle activityDelegate = null;

	/**
	 * Static, so one count is shared by every instance of this activity in the process.
	 */
	private static final TicketCounter ticketCounter = new TicketCounter();
	private PopupType popupType;
	/**
	 * Set only once a ticket is granted, so finish releases nothing after a refused request.
	 */
	private boolean ticketGranted;

	/**
	 * True only after the APK class was loaded and instantiated; every later callback branches on
	 * it.
	 */
	private boolean apkUsed;
	ClassLoader apkLoader;
	Class apkActivityClass;
	/**
	 * APK class instance built with this activity as the sole constructor argument; the receiver
	 * of every reflective call.
	 */
	Object apkActivity;

	private ActivityLifecycle createActivity(final PopupType type) {

		Hashtable sdkInfo = SdkEnvironment.getInstance().loadConfig(this);

		// A missing config counts as outdated and selects the built-in target; otherwise
		// isSdkMissing decides from the stored SDK version string.
		boolean isOutdated = sdkInfo == null ? true : SdkEnvironment
				.getInstance().isSdkMissing(this,
						(String) sdkInfo.get(SdkKey.SdkVersion.toString()));

		return isOutdated ? createDefaultActivity(type)
				: createActivityFromCache(type, sdkInfo);
	}

	private ActivityLifecycle createActivityFromCache(PopupType type,
			Hashtable sdkInfo) {

		String apkPath = (String) sdkInfo.get(SdkKey.SdkApkPath.toString());
		// The optimized-code directory is per SDK version, e.g. version "1.0" gives
		// <cacheDir>/1.0, so each version writes to its own folder.
		String cachePathNew = new StringBuilder().append(
				getCacheDir().getAbsolutePath()).append("/").append(
				(String) sdkInfo.get(SdkKey.SdkVersion.toString())).toString();
		File folder = new File(cachePathNew);
		if (!folder.exists()) {
			folder.mkdirs();
			TadLog.info("tmpApkPathNew:" + cachePathNew);
		}

		File apkFile = new File(apkPath);
		TadLog.info("*check live update:"+SdkContext.liveUpdateEnabled);
		// The && order keeps loadApkClass, which starts a thread and instantiates loaded code,
		// from running unless the file exists and live update is on.
		if (apkFile.exists() && SdkContext.liveUpdateEnabled && loadApkClass(type, apkPath, cachePathNew,
				new Class[] { Activity.class }, new Object[] { this })) {
			apkUsed = true;
		}
		boolean isDefaultActivity = !apkUsed;
		// Null here means the APK target won; onCreate then consults apkUsed rather than the
		// returned value.
		return (isDefaultActivity) ? createDefaultActivity(type) : null;
	}

	/**
	 * Looks the method up by exact name and parameter types on the APK class, invokes it on
	 * apkActivity and returns its result; any Throwable is logged and yields null, as does a void
	 * method.
	 */
	private Object invokeApkMethod(String methodName, Class[] paramTypes,
			Object[] parameters) {
		Object rtObj = null;

		try {
			TadLog.info("*invoke the method:"+methodName);
			Method method = apkActivityClass.getDeclaredMethod(methodName,
					paramTypes);

			if(method!=null)
				rtObj = method.invoke(apkActivity, parameters);
		} catch (Throwable e) {
			TadLog.error("!E0187: failed to invoke methods in AdPopupActivity", e);
		}

		return rtObj;
	}

	private boolean loadApkClass(PopupType popupType,
			String tmpApkAbsPath, final String cachePathNew,
			final Class[] paramTypes, final Object[] parameters) {

		boolean result = false;
		TadLog.debug("initApkReference");
		// The class loader is created on a worker thread; wait for it at most 2 seconds
		Thread thread = new Thread(new DexLoaderTask(this, tmpApkAbsPath,
				cachePathNew));
		thread.start();
		String classPath = "";

		try {
			// If the worker is still running after the wait, apkLoader may still be null and the
			// method returns false, so the caller falls back to the built-in target.
			thread.join(2000L);
		} catch (InterruptedException e) {
			// An interrupt discards any loader already set, forcing the same fallback.
			if (apkLoader != null) {
				apkLoader.clearAssertionStatus();
				apkLoader = null;
			}
			e.printStackTrace();
		}

		// Only PrivacyPolicyDialog has an APK class; other types return false even though the
		// worker thread was already started.
		switch (popupType) {
		case PrivacyPolicyDialog:
			classPath = "com.weldano.tad.sdk.activity.PrivacyDialogActivity";
			break;
		default:
			// Not supported
			TadLog.error("!E0183: not supported", new IllegalStateException("initApkReference"));
			return result;
		}
		try {
			if (apkLoader != null) {
				TadLog
						.info(new StringBuilder()
								.append("*new type=\"AdPopupActivity\" sLoadClass=\"")
								.append(classPath).append("\"-->").toString());
				TadLog.info("*load classes type=AdPopupActivity");
				// getConstructor finds only a public constructor whose parameters match paramTypes
				// exactly, here a single Activity.
				apkActivityClass = apkLoader.loadClass(classPath);
				apkActivity = apkActivityClass.getConstructor(paramTypes)
						.newInstance(parameters);
				result = true;
			}
		} catch (Throwable e) {
			TadLog.error("!E0184: failed to load apk with AdPopupActivity", e);
		}

		return result;
	}

	/**
	 * Throws for any type but PrivacyPolicyDialog, and the exception propagates out of onCreate.
	 */
	private ActivityLifecycle createDefaultActivity(PopupType popupType) {
		switch (popupType) {
		case PrivacyPolicyDialog:
			return new PrivacyDialogActivity(this);
		default:
			// Not supported
			throw new RuntimeException("!E0181:call activity not supported");
		}
	}

	// ========== Override ========== //

	@Override
	public void finish() {
		if (ticketGranted) {
			ticketCounter.releaseTicket(popupType);
		}
		super.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		if (apkUsed) {
			final Class[] sParamTypes = { Configuration.class };
			final Object[] sParamValues = { newConfig };
			invokeApkMethod("onConfigurationChanged", sParamTypes, sParamValues);
		} else {
			if (activityDelegate != null) {
				activityDelegate.onConfigurationChanged(newConfig);
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// getExtras() returns null when the intent has no extras, which would throw here; a
		// missing PopupType key reads as 0 before fromValue maps it.
		this.popupType = PopupType.fromValue(intent.getExtras()
				.getInt("PopupType"));
		TadLog.info("$Popup Type.Activity:" + this.popupType);
		boolean requestTicket = ticketCounter.requestTicket(popupType);
		TadLog.info("*TicketCounter:" + requestTicket);
		// A refused request ends at once without creating a target; ticketGranted stays false, so
		// finish does not release.
		if (!requestTicket) {
			finish();
		} else {
			this.ticketGranted = requestTicket;
			this.activityDelegate = createActivity(this.popupType);
			// With neither a delegate nor the APK target there is nothing to forward to, so the
			// activity closes.
			if (this.activityDelegate == null && !this.apkUsed) {
				TadLog.info("!E0185: mActivity == null && mIsApkUsed == false");
				finish();
			} else if (apkUsed) {
				final Class[] sParamTypes = { Bundle.class };
				final Object[] sParamValues = { savedInstanceState };
				invokeApkMethod("onCreate", sParamTypes, sParamValues);
			} else {
				activityDelegate.onCreate(savedInstanceState);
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
			// The reflective result becomes a boolean via its string: Boolean.TRUE gives "true"
			// and true, while null from a failed or void call gives "null" and false.
			rtnVal = Boolean.valueOf(String.valueOf(
					invokeApkMethod("onKeyDown", sParamTypes, sParamValues)
							)).booleanValue();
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
			rtnVal = Boolean.valueOf(String.valueOf(
					this.invokeApkMethod("onKeyUp", sParamTypes, sParamValues)
							)).booleanValue();
		} else {
			if (this.activityDelegate != null) {
				rtnVal = this.activityDelegate.onKeyUp(keyCode, event);
			}
		}

		return rtnVal;
	}

	@Override
	protected void onNewIntent(Intent intent) {

		// The new intent is neither stored nor forwarded, so popupType keeps its onCreate value.
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {

		if (apkUsed) {
			final Class[] sParamTypes = {};
			final Object[] sParamValues = {};
			this.invokeApkMethod("onPause", sParamTypes, sParamValues);
		} else {
			if (activityDelegate != null) {
				activityDelegate.onPause();
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() {

		// super.onResume runs before forwarding here, while pause, stop, destroy and configuration
		// changes forward first and call super last.
		super.onResume();

		if (apkUsed) {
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
