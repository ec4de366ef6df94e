/*
 * Commands a page can issue: per-sensor delay, type and enable for the accelerometer, orientation,
 * magnetic and GPS sensors, plus closing the popup and opening a URL. AdJavaScriptBridgeWebView
 * relays them and WebSensorController carries them out.
 */
package com.weldano.tad.sdk.view.webview;

public interface AjsBridge {
	public void ajsSetAccelerometerSensorDelay(int time);
	public void ajsSetOrientationSensorDelay(int time);
	public void ajsSetMagneticSensorDelay(int time);
	public void ajsSetGpsLocationSensorDelay(int time);

	public void ajsSetAccelerometerSensorType(int typ);
	public void ajsSetOrientationSensorType(int typ);
	public void ajsSetMagneticSensorType(int typ);
	public void ajsSetGpsLocationSensorType(int typ);

	public void ajsEnableNotifyAccelerometer();
	public void ajsEnableNotifyOrientation();
	public void ajsEnableNotifyMagnetic();
	public void ajsEnableNotifyGpsLocation();
	
	public void ajsSelfPopupClose();	
	public void ajsOpenFullBrowser(String url);
}
