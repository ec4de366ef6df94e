/*
 * Receives sensor readings, shake, tilt, sensor on/off state and GPS text; WebSensorController
 * implements it and also forwards each event to another implementation.
 */
package com.weldano.tad.sdk.view.webview;

public interface SensorCallback {
	public void onAccelerometerChanged(float x, float y, float z);

	public void onOrientationChanged(float x, float y, float z);

	public void onMagneticChanged(float x, float y, float z);
	
	public void onShake();

	public void onTiltChanged(int tilt);

	public void onSensorStateChanged(int mode, boolean enauled);
	
	public void onGpsLocationChanged(String location);
}
