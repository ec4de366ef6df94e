/*
 * Delivers queued sensor events to the listener of its WebSensorController on this handler's
 * thread. The what code selects the event and where its data sits: 10, 20 and 30 carry a
 * SensorData in obj, 21 and 99 use arg1 and arg2, 40 carries location text, and 11 carries
 * nothing. It also owns one reusable SensorData per sensor kind.
 */
package com.weldano.tad.sdk.view.webview;

import android.os.Handler;
import android.os.Message;

import java.util.Hashtable;

public class SensorMessageHandler extends Handler {
	final WebSensorController controller;

	public SensorMessageHandler(WebSensorController sensorController) {
		controller = sensorController;
		// Reusable readings: 0 accelerometer, 1 orientation, 2 magnetic
		sensorDataByType.put(0, new SensorData(sensorController));
		sensorDataByType.put(1, new SensorData(sensorController));
		sensorDataByType.put(2, new SensorData(sensorController));
	}

	/**
	 * Field initialisers run before the constructor body, so the table already exists when the
	 * constructor fills it.
	 */
	private final Hashtable sensorDataByType = new Hashtable();

	@Override
	public void handleMessage(Message message) {
		SensorData data;
		switch (message.what) {
		case 10:
			// The SensorData is a shared slot refilled by each new reading, so this reads the
			// latest values written, not necessarily those present when the message was posted.
			data = (SensorData) message.obj;
			dispatchAccelerometer(data.x, data.y, data.z);
			break;

		case 11:
			dispatchShake();
			break;

		case 21:
			dispatchTilt(message.arg1);
			break;

		case 99:
			dispatchSensorState(message.arg1, message.arg2);
			break;

		case 20:
			data = (SensorData) message.obj;
			dispatchOrientation(data.x, data.y, data.z);

			break;

		case 40:
			dispatchGpsLocation((String) message.obj);
			break;
		case 30:
			data = (SensorData) message.obj;
			dispatchMagnetic(data.x, data.y, data.z);
			break;
		}
	}

	private void dispatchShake() {
		if (!isListenerMissing()) {
			controller.listener.onShake();
		}
	}

	private boolean isListenerMissing() {
		return controller.listener == null;
	}

	private void dispatchAccelerometer(float x, float y, float z) {
		if (!isListenerMissing()) {
			controller.listener.onAccelerometerChanged(x, y, z);
		}
	}

	private void dispatchOrientation(float x, float y, float z) {
		if (!isListenerMissing()) {
			controller.listener.onOrientationChanged(x, y, z);
		}
	}

	private void dispatchSensorState(int mode, int state) {
		if (!isListenerMissing()) {
			// Any positive state counts as enabled; WebSensorController sends 1 or 0.
			boolean enabled = state > 0;
			controller.listener.onSensorStateChanged(mode, enabled);
		}
	}

	private void dispatchMagnetic(float x, float y, float z) {
		if (!isListenerMissing()) {
			controller.listener.onMagneticChanged(x, y, z);
		}
	}

	private void dispatchTilt(int tilt) {
		if (!isListenerMissing()) {
			controller.listener.onTiltChanged(tilt);
		}
	}

	/**
	 * Only keys 0 to 2 are stored; any other type returns null.
	 */
	public SensorData getSensorData(int type) {
		return (SensorData) sensorDataByType.get(type);
	}

	public void dispatchGpsLocation(String msg) {
		if (!isListenerMissing()) {
			controller.listener.onGpsLocationChanged(msg);
		}
	}
}
