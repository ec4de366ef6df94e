/*
 * Hosts a media player chosen by the "multimedia" intent extra and relays every lifecycle and
 * input callback to it. onCreate reads the SDK config. If the config reports a usable updated SDK,
 * it loads a player factory from an external APK with DexClassLoader and sets apkUsed; otherwise
 * the bundled PlayerFactory supplies a Player. Each override then branches on apkUsed: the APK
 * player is driven by reflection through invokeApkMethod, the bundled one through the Player
 * interface. The boolean callbacks fall back to the Activity's default handling when the player
 * leaves the event unhandled.
 */
package com.weldano.tad.vodplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.config.SdkEnvironment;
import com.weldano.tad.sdk.config.SdkKey;
import com.weldano.tad.vodplayer.util.Logger;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 *	Player Activity
 *
 *	플레이어 Activity 클래스이다.
 *	다운로드된 media 종류에 따른 적합한 플레이어를 던져주는 factory 역할이라고 보면 된다.
 *	APK 업데이트 처리 및 APK 플레이어 처리를 담당
 *
 */
public class PlayerActivity extends Activity {

	/** The m media type name. */
	private static String multimediaType = null;

	/**
	 * Set only in createUpdatedPlayer after loadApk succeeds and never reset; every callback
	 * branches on it, so it is settled in onCreate before any other callback reads it.
	 */
	private boolean apkUsed;			//APK 사용 여부
	/**
	 * Runtime class of apkPlayer; getDeclaredMethod on it finds only methods declared directly in
	 * that class, not inherited ones.
	 */
	Class apkClass;
	/**
	 * Player object built by the APK's factory, held as Object and reached only by reflection.
	 */
	Object apkPlayer;


	/**
	 * Bundled player; null when the APK player is used, because createUpdatedPlayer then returns
	 * null, and also when the factory gets a type other than Video, HTML5 or 3D.
	 */
	private Player player = null;

	/**
	 * Default Player creator 로 앱에 포함된 버전의 플레이어를 대신 할당한다
	 *
	 * @return 플레이어 객체
	 */
	private Player createDefaultPlayer() {
		Logger.log("defaultVersionCreateNewAdActivity ---NOTCHANGE---");
		return PlayerFactory.getPlayer(multimediaType, this);
	}

	/**
	 * APK upgrade 상태에 따라 player 생성
	 *
	 * SDK 버전을 체크하여 기본 버전일 경우 앱에 포함된 플레이어를 생성하고
	 * 갱신된 버전의 경우 APK의 플레이어를 로드한다
	 *
	 * @param multimedia 미디어 종류 (사용하지 않음)
	 * @return 플레이어 객체
	 */
	private Player createPlayer(String multimedia) {

		Player player;
		Hashtable properties = SdkEnvironment.getInstance().loadConfig(this);
		boolean isDefault;
		// A missing config is handled like a missing SDK, so the bundled player is used.
		if (properties == null) {
			isDefault = true;
			Logger.log("SDKVER: properteis is null");
		} else {
			// isSdkMissing judges the stored SdkVersion; true selects the bundled player, false
			// tries the APK.
			isDefault = SdkEnvironment.getInstance().isSdkMissing(this, (String) properties.get(SdkKey.SdkVersion.toString()));
			Logger.log("SDKVER: " + properties.get(SdkKey.SdkVersion.toString()));
		}

		if (isDefault) {
			player = createDefaultPlayer();
		} else {
			player = createUpdatedPlayer(properties);
		}

		return player;
	}


	/**
	 * Tries to run the player from the APK at the config's SdkApkPath. It returns the bundled
	 * player if that file is absent or loading fails. On success it returns null, with apkPlayer,
	 * apkClass and apkUsed set, so callers must test apkUsed rather than the returned value.
	 */
	private Player createUpdatedPlayer(Hashtable properties) {

		Logger.log("updateVersionCreateNewAdActivity ---UPDATE---"+" SDKVER: "+properties.get(SdkKey.SdkVersion.toString()));

		String mApkPath = (String) properties.get(SdkKey.SdkApkPath.toString());

		String cacheDir = getCacheDir().getAbsolutePath();
		// Dex output goes to a directory per SDK version, e.g. a version value of 2 gives
		// <cacheDir>/2, so optimized files of different versions stay apart; it is created before
		// the loader needs it.
		String optimizedDirectory = cacheDir + "/" + properties.get(SdkKey.SdkVersion.toString());
		File file = new File(optimizedDirectory);
		if (!file.exists()) {
			file.mkdirs();
		}
		File f = new File(mApkPath);

		if (f.exists()) {
			Class paramsType[] = new Class[1];
			paramsType[0] = Activity.class;

			Object[] paramsValue = new Object[1];
			paramsValue[0] = this;

			if (loadApk(mApkPath, optimizedDirectory, paramsType, paramsValue)) {
				apkUsed = true;
			}
		}

		// APK 로드에 실패하면 기본 플레이어를 사용한다
		if (!apkUsed) {
			return createDefaultPlayer();
		}

		return null;


	}

	/**
	 * Calls methodName on apkPlayer by reflection. Every reflection failure, including an
	 * exception thrown inside the APK method, is logged and yields null, and void methods also
	 * yield null. Callers turn null into false through String.valueOf, so a failed call counts as
	 * an unhandled event.
	 */
	private Object invokeApkMethod(String methodName, Class[] mParamsType,
								   Object[] mParamsValue) {
		Object result = null;

		try {
			Method m = apkClass.getDeclaredMethod(methodName, mParamsType);
			if (m != null) {
				result = m.invoke(apkPlayer, mParamsValue);

				TadLog.debug("</--new-->"
						+ methodName);
			}
		} catch (SecurityException e) {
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

		return result;
	}

	/**
	 * Loads the APK's own PlayerFactory, creates it with its no-arg constructor and calls
	 * getPlayer(String, Activity) with the static multimediaType and this activity. The loader's
	 * parent is the system class loader, not the app's, so these classes come from the APK. Any
	 * Throwable, including a null player failing at getClass, is caught and reported as false.
	 */
	private boolean loadApk(String mApkPath, String optimizedDirectory,
							final Class[] mParamsType, Object[] mParamsValue) {
		boolean isSuccess = false;
		ClassLoader pathLoader = new DexClassLoader(mApkPath,
				optimizedDirectory, null, ClassLoader.getSystemClassLoader());
		try {
			Class mClassPlayerFactory = pathLoader
					.loadClass("com.weldano.tad.vodplayer.activity.PlayerFactory");

			Object mPlayerFactory = mClassPlayerFactory.getConstructor()
					.newInstance();

			Method m = mClassPlayerFactory.getDeclaredMethod("getPlayer", new Class[] {
					String.class, Activity.class });
			apkPlayer = m.invoke(mPlayerFactory,
					new Object[] { multimediaType, this });

			apkClass = apkPlayer.getClass();

			isSuccess = true;
			Logger.log("</--new-->" + isSuccess);
		} catch (Throwable e) {
			Logger.log("!E0121: failed to load classes: " + e.getMessage());
		}

		return isSuccess;
	}

	/**
	 * The back key finishes the activity on both its down and up events, and the event still goes
	 * through normal dispatch, so onKeyDown and onKeyUp also receive it.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		if (apkUsed) {
			Class[] mParamsType = new Class[1];
            mParamsType[0] = Configuration.class;
            Object[] mParamsValue = new Object[1];
            mParamsValue[0] = newConfig;
            invokeApkMethod("onConfigurationChanged", mParamsType,
                            mParamsValue);
            Logger.log("onConfigurationChanged mIsApkUsed TRUE ");
		} else {
			Logger.log("onConfigurationChanged mIsApkUsed FALSE ");
			player.onConfigurationChanged(newConfig);
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Kept in a static field, so the value is shared by every PlayerActivity instance and is
		// what loadApk later hands to the APK factory.
		multimediaType = intent.getStringExtra("multimedia");


		// 미디어 종류에 맞는 플레이어를 생성한다
		player = createPlayer(multimediaType);

		// player가 factory에서 반환된 후 실행하는 메소드
		// player는 activity와 함께 생성된 인수 savedInstanceState를 전달한다
		if (apkUsed) {
            Class[] mParamsType = new Class[1];
            mParamsType[0] = Bundle.class;
            Object[] mParamsValue = new Object[1];
            mParamsValue[0] = savedInstanceState;
            invokeApkMethod("onCreate", mParamsType, mParamsValue);
		} else {
			player.onCreate(savedInstanceState);
		}
	}

	@Override
	protected void onDestroy() {
		if (apkUsed) {
            Class[] mParamsType = new Class[0];
            Object[] mParamsValue = new Object[0];
            invokeApkMethod("onDestroy", mParamsType, mParamsValue);
		} else {
			player.onDestroy();
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The APK reply is converted through its string form: Boolean.TRUE gives true, while null
		// (void or failed call) or any non-boolean gives false.
		Boolean result;

		if (apkUsed) {
            Class[] mParamsType = new Class[2];
            mParamsType[0] = int.class;
            mParamsType[1] = KeyEvent.class;
            Object[] mParamsValue = new Object[2];
            mParamsValue[0] = keyCode;
            mParamsValue[1] = event;
            Object res = invokeApkMethod("onKeyDown", mParamsType,
						mParamsValue);
            Logger.log("result.onKeyDown= " + res);
            result = Boolean.valueOf(String.valueOf(res));
		} else {
			Logger.log("onKeyDown mIsApkUsed FALSE ");
			result = player.onKeyDown(keyCode, event);
		}

		Logger.log("PlayerActivity onKeyDown= " + result);

		// An unhandled key goes to the default Activity handling, and its return value is passed
		// back instead.
		if (!result) {
			return super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		Boolean result;

		if (apkUsed) {
            Class[] mParamsType = new Class[2];
            mParamsType[0] = int.class;
            mParamsType[1] = KeyEvent.class;
            Object[] mParamsValue = new Object[2];
            mParamsValue[0] = keyCode;
            mParamsValue[1] = event;
            Object res = invokeApkMethod("onKeyUp", mParamsType,
                        mParamsValue);
            result = Boolean.valueOf(String.valueOf(res));
            Logger.log("onKeyUp mIsApkUsed TRUE " + res);
		} else {
			Logger.log("onTouchEvent mIsApkUsed FALSE ");
			result = player.onKeyUp(keyCode, event);
		}

		// Same fallback as onKeyDown: an unhandled key-up goes to the default Activity handling.
		if (!result) {
			return super.onKeyUp(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onPause() {
		if (apkUsed) {
            Class[] mParamsType = new Class[0];
            Object[] mParamsValue = new Object[0];
            invokeApkMethod("onPause", mParamsType, mParamsValue);
		} else {
			player.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// super.onResume runs before the player resumes, the reverse of onPause, onStop and
		// onDestroy, where the player is told first.
		super.onResume();
		if (apkUsed) {
            Class[] mParamsType = new Class[0];
            Object[] mParamsValue = new Object[0];
            invokeApkMethod("onResume", mParamsType, mParamsValue);
		} else {
			player.onResume();
		}
	}

	@Override
	protected void onStop() {

		if (apkUsed) {
            Class[] mParamsType = new Class[0];
            Object[] mParamsValue = new Object[0];
            invokeApkMethod("onStop", mParamsType, mParamsValue);
		} else {
			player.onStop();
		}
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		Boolean result;

		if (apkUsed) {
            Class[] mParamsType = new Class[1];
            mParamsType[0] = MotionEvent.class;
            Object[] mParamsValue = new Object[1];
            mParamsValue[0] = event;
            Object res = invokeApkMethod("onTouchEvent", mParamsType,
						mParamsValue);
            Logger.log("onTouchEvent mIsApkUsed TRUE " + res);
            result = Boolean.valueOf(String.valueOf(res));
		} else {
			Logger.log("onTouchEvent mIsApkUsed FALSE ");
			result = player.onTouchEvent(event);
		}

		// Same fallback as onKeyDown for touch events the player leaves unhandled.
		if (!result) {
			return super.onTouchEvent(event);
		}

		return result;
	}

	@Override
	public void onUserInteraction() {
		if (apkUsed) {
			Logger.log("onUserInteraction mIsApkUsed TRUE ");
            Class[] mParamsType = new Class[0];
            Object[] mParamsValue = new Object[0];
            invokeApkMethod("onUserInteraction", mParamsType, mParamsValue);

		} else {
			Logger.log("onUserInteraction mIsApkUsed FALSE ");
			player.onUserInteraction();
		}
		super.onUserInteraction();
	}

}
