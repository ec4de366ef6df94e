/*
 * Turns each queued bridge message back into the matching AjsBridge call on the delegate of its
 * AdJavaScriptBridgeWebView. It runs on the thread of the Looper it was created on.
 */
package com.weldano.tad.sdk.view.webview;

import android.os.Handler;
import android.os.Message;

class BridgeHandler extends Handler {
	final AdJavaScriptBridgeWebView webView;

	BridgeHandler(AdJavaScriptBridgeWebView adJavaScriptBridgeWebView) {
		webView = adJavaScriptBridgeWebView;
	}

	public void handleMessage(Message msg) {
		// The delegate is checked when the message is handled, not when it was posted, so anything
		// queued while it is null is discarded.
		if (webView.delegate == null) {
			return;
		}

		// msg.what must be a BridgeAction ordinal; any other value makes the array index throw.
		switch (BridgeAction.values()[msg.what]) {
		case SetDelayAccelerometerSensor:
			webView.delegate.ajsSetAccelerometerSensorDelay(msg.arg1);
			break;
		case SetDelayOrientationSensor:
			webView.delegate.ajsSetOrientationSensorDelay(msg.arg1);
			break;
		case SetDelayMagneticSensor:
			webView.delegate.ajsSetMagneticSensorDelay(msg.arg1);
			break;
		case SetDelayGpsSensor:
			webView.delegate.ajsSetGpsLocationSensorDelay(msg.arg1);
			break;
		case SetTypeAccelerometerSensor:
			webView.delegate.ajsSetAccelerometerSensorType(msg.arg1);
			break;
		case SetTypeOrientationSensor:
			webView.delegate.ajsSetOrientationSensorType(msg.arg1);
			break;
		case SetTypeMagneticSensor:
			webView.delegate.ajsSetMagneticSensorType(msg.arg1);
			break;
		case SetTypeGpsSensor:
			webView.delegate.ajsSetGpsLocationSensorType(msg.arg1);
			break;
		case TurnOnAccelerometerSensor:
			webView.delegate.ajsEnableNotifyAccelerometer();
			break;
		case TurnOnOrientationSensor:
			webView.delegate.ajsEnableNotifyOrientation();
			break;
		case TurnOnMagneticSensor:
			webView.delegate.ajsEnableNotifyMagnetic();
			break;
		case TurnOnGpsSensor:
			webView.delegate.ajsEnableNotifyGpsLocation();
			break;
		case CloseMe:
			webView.delegate.ajsSelfPopupClose();
			break;
		case OpenFullBrowser:
			// A null URL becomes an empty string, so the delegate always gets a non-null value;
			// e.g. ajsOpenFullBrowser(null) ends as ajsOpenFullBrowser("").
			if (msg.obj == null) {
				webView.delegate.ajsOpenFullBrowser("");
			} else {
				webView.delegate.ajsOpenFullBrowser(msg.obj.toString());
			}
			break;
		}
	}
}
