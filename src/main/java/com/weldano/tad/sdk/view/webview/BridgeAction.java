/*
 * Bridge actions travel as their ordinal in Message.what, and BridgeHandler maps the number back
 * through values(), so both sides depend on this order.
 */
package com.weldano.tad.sdk.view.webview;

enum BridgeAction {
	SetDelayAccelerometerSensor,
	SetDelayOrientationSensor,
	SetDelayMagneticSensor,
	SetDelayGpsSensor,
	SetTypeAccelerometerSensor,
	SetTypeOrientationSensor,
	SetTypeMagneticSensor,
	SetTypeGpsSensor,
	TurnOnAccelerometerSensor,
	TurnOnOrientationSensor,
	TurnOnMagneticSensor,
	TurnOnGpsSensor,
	CloseMe,
	OpenFullBrowser
}
