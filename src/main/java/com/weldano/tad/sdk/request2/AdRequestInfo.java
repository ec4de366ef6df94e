package com.weldano.tad.sdk.request2;

import com.weldano.tad.sdk.landing.AdCarrierInfo;
import com.weldano.tad.sdk.landing.AdConfig;

/**
 * Read-only view of the values an event request is built from, read by EventRequest.setEventData.
 */
public interface AdRequestInfo {
	String getCookie();
	String getUserId();
	String getCarrier();
	AdCarrierInfo getEventType();
	AdConfig getLandType();
	String getResourceId();
}
