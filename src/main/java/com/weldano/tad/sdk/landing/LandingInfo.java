package com.weldano.tad.sdk.landing;

import android.content.Context;

import com.weldano.tad.sdk.request.EventQueueRequest;
import com.weldano.tad.sdk.request2.EventRequest;

/**
 * Supplies the event tracker and connection, plus the values ActionHandler returns as
 * AdRequestInfo.
 */
public interface LandingInfo {
	EventQueueRequest getTracker();
	EventRequest getConnection(Context context);
	String getMarker();
	String getAppKey();
	String getCarrierName(Context context);
	String getSessionId();
}
