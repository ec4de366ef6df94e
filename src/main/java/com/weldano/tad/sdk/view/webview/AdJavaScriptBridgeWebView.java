/*
 * Exposes an AjsBridge to page JavaScript and relays each call to a delegate through
 * BridgeHandler. Each method packs its action as the message what code, puts an int argument in
 * arg1 and the URL in obj, and leaves arg2 unused. BridgeHandler unpacks them and calls the
 * delegate method of the same name.
 */
package com.weldano.tad.sdk.view.webview;

import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * Every call is posted to a Handler as a BridgeAction ordinal, so the delegate runs later on the
 * handler's thread rather than on the calling thread.
 * Each call is marked @JavascriptInterface: from API 17 on, a page sees only marked methods.
 */
public class AdJavaScriptBridgeWebView implements AjsBridge {
	/**
	 * Package-private so BridgeHandler can read it when a message arrives; if it is null at that
	 * moment the message is dropped.
	 */
	AjsBridge delegate;
	/**
	 * BridgeHandler uses Handler's no-argument constructor, which binds to the Looper of the
	 * constructing thread; building this object on a thread without a Looper throws, and delegate
	 * calls run on that Looper's thread.
	 */
	private Handler handler = new BridgeHandler(this);

	public AdJavaScriptBridgeWebView(AjsBridge ajsCallBack) {
		this.delegate = ajsCallBack;
	}

	@Override
	@JavascriptInterface
	public void ajsEnableNotifyAccelerometer() {
		handler.obtainMessage(BridgeAction.TurnOnAccelerometerSensor.ordinal())
				.sendToTarget();
	}

	@Override
	@JavascriptInterface
	public void ajsEnableNotifyGpsLocation() {
		handler.obtainMessage(BridgeAction.TurnOnGpsSensor.ordinal())
				.sendToTarget();
	}

	@Override
	@JavascriptInterface
	public void ajsEnableNotifyMagnetic() {
		handler.obtainMessage(BridgeAction.TurnOnMagneticSensor.ordinal())
				.sendToTarget();
	}

	@Override
	@JavascriptInterface
	public void ajsEnableNotifyOrientation() {
		handler.obtainMessage(BridgeAction.TurnOnOrientationSensor.ordinal())
				.sendToTarget();
	}

	@Override
	@JavascriptInterface
	public void ajsOpenFullBrowser(String url) {
		// The page may pass a null URL; BridgeHandler then passes an empty string, which
		// WebSensorController.openUrl ignores.
		handler.obtainMessage(BridgeAction.OpenFullBrowser.ordinal(), url)
				.sendToTarget();
	}

	@Override
	@JavascriptInterface
	public void ajsSelfPopupClose() {
		handler.obtainMessage(BridgeAction.CloseMe.ordinal()).sendToTarget();
	}

	@Override
	@JavascriptInterface
	public void ajsSetAccelerometerSensorDelay(int delay) {
		// The third argument fills arg2, which BridgeHandler never reads.
		handler.obtainMessage(
				BridgeAction.SetDelayAccelerometerSensor.ordinal(), delay, 0)
				.sendToTarget();
	}

	@Override
	@JavascriptInterface
	public void ajsSetAccelerometerSensorType(int type) {
		handler.obtainMessage(BridgeAction.SetTypeAccelerometerSensor.ordinal(),
				type, 0).sendToTarget();
	}

	@Override
	@JavascriptInterface
	public void ajsSetGpsLocationSensorDelay(int delay) {
		handler.obtainMessage(BridgeAction.SetDelayGpsSensor.ordinal(), delay,
				0).sendToTarget();
	}

	@Override
	@JavascriptInterface
	public void ajsSetGpsLocationSensorType(int type) {
		handler.obtainMessage(BridgeAction.SetTypeGpsSensor.ordinal(), type, 0)
				.sendToTarget();
	}

	@Override
	@JavascriptInterface
	public void ajsSetMagneticSensorDelay(int delay) {
		handler.obtainMessage(BridgeAction.SetDelayMagneticSensor.ordinal(),
				delay, 0).sendToTarget();
	}

	@Override
	@JavascriptInterface
	public void ajsSetMagneticSensorType(int type) {
		handler.obtainMessage(BridgeAction.SetTypeMagneticSensor.ordinal(),
				type, 0).sendToTarget();
	}

	@Override
	@JavascriptInterface
	public void ajsSetOrientationSensorDelay(int delay) {
		handler.obtainMessage(BridgeAction.SetDelayOrientationSensor.ordinal(),
				delay, 0).sendToTarget();
	}

	@Override
	@JavascriptInterface
	public void ajsSetOrientationSensorType(int type) {
		handler.obtainMessage(BridgeAction.SetTypeOrientationSensor.ordinal(),
				type, 0).sendToTarget();
	}
}
