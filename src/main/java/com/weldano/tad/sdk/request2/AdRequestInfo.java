package com.weldano.tad.sdk.request2;

import com.weldano.tad.sdk.landing.EventType;
import com.weldano.tad.sdk.landing.LandType;

/**
 * Read-only view of the values an event request is built from, read by EventRequest.setEventData.
 */
public interface AdRequestInfo {
	String getCookie();
	String getUserId();
	String getCarrier();
	EventType getEventType();
	LandType getLandType();
	String getResourceId();
}
