package com.weldano.tad.sdk.view.webview;

/**
 * One reusable sensor reading that travels in Message.obj.
 */
class SensorData {
	float x, y, z;
	final WebSensorController controller;

	SensorData(WebSensorController controller) {
		this.controller = controller;
	}

	/**
	 * Overwrites all three axes and returns this, so one instance is refilled for each reading.
	 */
	SensorData set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}
}
