package com.weldano.tad.sdk.landing;

import android.content.Context;

import com.weldano.tad.sdk.request.EventQueueRequest;
import com.weldano.tad.sdk.request2.EventRequest;

/**
 * Supplies the event tracker and event request, plus the values ActionHandler returns as
 * AdRequestInfo.
 */
public interface LandingInfo {
	EventQueueRequest getTracker();
	EventRequest newEventRequest(Context context);
	String getMarker();
	String getCarrier();
	String getCookie(Context context);
	String getUserId();
}
