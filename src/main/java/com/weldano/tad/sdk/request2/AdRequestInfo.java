package com.weldano.tad.sdk.request2;

import com.weldano.tad.sdk.landing.EventType;
import com.weldano.tad.sdk.landing.LandType;

/**
 * Read-only view of the identity, carrier and configuration values an ad request is built from.
 */
public interface AdRequestInfo {
	String getAppId();
	String getUserId();
	String getPolicyVersion();
	EventType getEventType();
	LandType getLandType();
	String getSdkVersion();
}
