/*
 * Connects page commands to device sensors. As AjsBridge it configures and starts the
 * accelerometer, orientation, magnetic and GPS sensors, opens URLs and closes the popup. It is
 * also handed to each sensor as its SensorCallback, and posts every event to SensorMessageHandler,
 * which forwards it to the listener from setListener. A new event replaces any queued event with
 * the same code. The enabled flags let pauseSensors and resumeSensors stop sensors and later
 * restart them.
 */
package com.weldano.tad.sdk.view.webview;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Message;

import com.weldano.tad.sdk.view.PopupCallback;
import com.weldano.tad.sdk.view.webview.sensor.AccelerometerSensor;
import com.weldano.tad.sdk.view.webview.sensor.GpsSensor;
import com.weldano.tad.sdk.view.webview.sensor.MagneticSensor;
import com.weldano.tad.sdk.view.webview.sensor.OrientationSensor;

public class WebSensorController implements SensorCallback, AjsBridge {
	private Context context;
	private AccelerometerSensor accelerometerSensor;
	private OrientationSensor orientationSensor;
	private MagneticSensor magneticSensor;
	private GpsSensor gpsSensor = null;
	/**
	 * Set only by the ajsEnableNotify methods and left alone by pauseSensors, so resumeSensors
	 * restarts the sensors the page turned on that were running after that request.
	 */
	private boolean accelerometerEnabled = false;
	private boolean orientationEnabled = false;
	private boolean magneticEnabled = false;
	private boolean gpsEnabled = false;
	/**
	 * May be null; SensorMessageHandler then drops events.
	 */
	SensorCallback listener; // 전달할 listener
	/**
	 * Templates made in createMessages; each event sends a Message.obtain copy, which keeps the
	 * template's target and what, so the templates themselves are never queued.
	 */
	Message accelerometerMessage;
	Message stateMessage;
	Message shakeMessage;
	Message tiltMessage;
	Message orientationMessage;
	Message magneticMessage;
	Message gpsLocationMessage;
	private PopupCallback popupListener;

	/**
	 * Initialised before the constructor body runs, so createMessages can use it; as a Handler it
	 * binds to the constructing thread's Looper, where listener callbacks then run.
	 */
	private SensorMessageHandler handler = new SensorMessageHandler(this);

	public WebSensorController(Context context) {
		this.context = context;
		SensorManager sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);

		accelerometerSensor = new AccelerometerSensor(sensorManager, this);
		orientationSensor = new OrientationSensor(sensorManager, this);
		magneticSensor = new MagneticSensor(sensorManager, this);
		gpsSensor = new GpsSensor(this.context, this, false);

		createMessages();
	}

	/**
	 * Null or empty URLs are ignored. NEW_TASK is required when context is not an Activity, and if
	 * no activity can view the URL, startActivity throws.
	 */
	private void openUrl(String url) {
		if (url != null && url.length() >= 1) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * These templates fix the what codes: 99 state, 11 shake, 21 tilt, 10 accelerometer, 20
	 * orientation, 30 magnetic, 40 GPS. The codes must match the cases in SensorMessageHandler.
	 */
	private void createMessages() {
		stateMessage = handler.obtainMessage(99);
		shakeMessage = handler.obtainMessage(11);
		tiltMessage = handler.obtainMessage(21);
		accelerometerMessage = handler
				.obtainMessage(10);
		orientationMessage = handler
				.obtainMessage(20);
		magneticMessage = handler
				.obtainMessage(30);
		gpsLocationMessage = handler.obtainMessage(40);
	}

	@Override
	public void onShake() {

		// Removing any queued shake before sending leaves at most one pending, so a burst of
		// shakes collapses into one listener call.
		Message msg = Message.obtain(shakeMessage);
		handler.removeMessages(msg.what);
		msg.sendToTarget();
	}

	@Override
	public void onAccelerometerChanged(float x, float y, float z) {
		// Readings reuse slot 0 instead of allocating; since the pending code-10 message is
		// removed first, the handler reads the newest values once.
		Message msg = Message.obtain(accelerometerMessage);
		SensorData data = handler
				.getSensorData(0);
		msg.obj = data.set(x, y, z);
		handler.removeMessages(msg.what);
		msg.sendToTarget();
	}

	@Override
	public void onTiltChanged(int tilt) {
		// Message code 21 carries the tilt mask. It is distinct from the orientation state code 21
		// that goes inside message 99.
		Message msg = Message.obtain(tiltMessage);
		msg.arg1 = tilt;
		handler.removeMessages(msg.what);
		msg.sendToTarget();
	}

	@Override
	public void onSensorStateChanged(int sensor, boolean state) {
		Message msg = Message.obtain(stateMessage);
		msg.arg1 = sensor;
		// arg2 is 1 for on and 0 for off; SensorMessageHandler turns any positive value into true.
		msg.arg2 = 0;
		if (state) {
			msg.arg2 = 1;
		}
		// Only a pending report of the same sensor is replaced: the code is boxed as obj, and
		// these small boxed codes are shared instances, so removeMessages matches them.
		msg.obj = Integer.valueOf(sensor);
		handler.removeMessages(msg.what, msg.obj);
		msg.sendToTarget();
	}

	public void setPopupListener(PopupCallback listener) {
		popupListener = listener;
	}

	public void setListener(SensorCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onGpsLocationChanged(String msg) {
		Message message = Message.obtain(gpsLocationMessage);
		message.obj = msg;
		handler.removeMessages(message.what);
		message.sendToTarget();
	}

	// Sensor codes reported to the listener: 10/11 accelerometer,
	// 20/21 orientation, 30 magnetic, 40 GPS.
	@Override
	public void ajsEnableNotifyAccelerometer() {
		if (!accelerometerSensor.isEnabled()) {
			accelerometerSensor.start();
		}

		accelerometerEnabled = accelerometerSensor.isEnabled();
		int mode;
		// Mode 0 is reported as code 11, every other mode as 10.
		switch (accelerometerSensor.getMode()) {
		case 0:
			mode = 11;
			break;
		default:
			mode = 10;
			break;
		}

		// The state is reported even when start left the sensor off, so the listener also learns
		// of a failure.
		onSensorStateChanged(mode, accelerometerEnabled);

	}

	@Override
	public void ajsEnableNotifyGpsLocation() {
		if (!gpsSensor.isRunning()) {
			gpsSensor.start();
		}

		gpsEnabled = gpsSensor.isRunning();
		onSensorStateChanged(40, gpsEnabled);
	}

	@Override
	public void ajsEnableNotifyMagnetic() {
		if (!magneticSensor.isEnabled()) {
			magneticSensor.start();
		}

		magneticEnabled = magneticSensor.isEnabled();
		onSensorStateChanged(30, magneticEnabled);
	}

	@Override
	public void ajsEnableNotifyOrientation() {
		if (!orientationSensor.isEnabled()) {
			orientationSensor.start();
		}

		orientationEnabled = orientationSensor.isEnabled();
		int mode;
		switch (orientationSensor.getMode()) {
		case 0:
			mode = 21;
			break;
		default:
			mode = 20;
			break;
		}

		onSensorStateChanged(mode, orientationEnabled);
	}

	@Override
	public void ajsOpenFullBrowser(String url) {
		openUrl(url);
	}

	@Override
	public void ajsSelfPopupClose() {
		// Without a popup listener the close request is ignored.
		if (popupListener != null) {
			popupListener.onAction();
		}
	}

	@Override
	public void ajsSetAccelerometerSensorDelay(int time) {
		// The value goes to the sensor unchanged; no range check is made here.
		accelerometerSensor.setInterval(time);
	}

	@Override
	public void ajsSetAccelerometerSensorType(int typ) {
		accelerometerSensor.setMode(typ);
	}

	@Override
	public void ajsSetGpsLocationSensorDelay(int time) {
		gpsSensor.setMinTime(time);
	}

	@Override
	public void ajsSetGpsLocationSensorType(int typ) {
		gpsSensor.setDataMask(typ);
	}

	@Override
	public void ajsSetMagneticSensorDelay(int time) {
		magneticSensor.setInterval(time);
	}

	@Override
	public void ajsSetMagneticSensorType(int typ) {
		magneticSensor.setAccuracy(typ);
	}

	@Override
	public void ajsSetOrientationSensorDelay(int time) {
		orientationSensor.setInterval(time);
	}

	@Override
	public void ajsSetOrientationSensorType(int typ) {
		orientationSensor.setMode(typ);
	}

	public void resumeSensors() {
		/**
		 * sensor activate
		 */
		if (accelerometerEnabled && !accelerometerSensor.isEnabled()) {
			accelerometerSensor.start();
		}

		if (orientationEnabled && !orientationSensor.isEnabled()) {
			orientationSensor.start();
		}

		if (magneticEnabled && !magneticSensor.isEnabled()) {
			magneticSensor.start();
		}

		if (gpsEnabled && !gpsSensor.isRunning()) {
			gpsSensor.start();
		}
	}

	@Override
	public void onMagneticChanged(float x, float y, float z) {
		Message msg = Message.obtain(magneticMessage);
		SensorData data = handler
				.getSensorData(2);
		msg.obj = data.set(x, y, z);
		handler.removeMessages(msg.what);
		msg.sendToTarget();
	}

	public void pauseSensors() {
		// Stops every running sensor but keeps the flags, so resumeSensors knows what to bring
		// back.
		if (accelerometerSensor.isEnabled()) {
			accelerometerSensor.stop();
		}

		if (orientationSensor.isEnabled()) {
			orientationSensor.stop();
		}

		if (magneticSensor.isEnabled()) {
			magneticSensor.stop();
		}

		if (gpsSensor.isRunning()) {
			gpsSensor.stop();
		}
	}

	@Override
	public void onOrientationChanged(float x, float y, float z) {
		Message msg = Message.obtain(orientationMessage);
		SensorData data = handler
				.getSensorData(1);
		msg.obj = data.set(x, y, z);
		handler.removeMessages(msg.what);
		msg.sendToTarget();
	}
}
