/*
 * Read-only source of the app, SDK, carrier and user values for a request.
 */
package com.weldano.tad.sdk.request2;

public interface AdRequestConfig {
	String getAppId();
	String getSdkVersion();
	String getCarrier();
	String getUserId();
}
