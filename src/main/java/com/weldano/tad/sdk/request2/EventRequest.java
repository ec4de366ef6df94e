/*
 * Event request that fills the shared base pairs from an AdRequestInfo and adds EventType and
 * LandType pairs using the enum constant names.
 */
package com.weldano.tad.sdk.request2;

import android.content.Context;

import com.weldano.tad.sdk.landing.EventType;
import com.weldano.tad.sdk.landing.LandType;

public class EventRequest extends BaseRequest implements EventParamProvider {
    private LandType landType;
    private EventType eventType;

    public EventRequest(Context context) {
        super(context);
    }

    /**
     * Must run before build(): appendSpecific calls name() on both types and throws if either is
     * still null.
     */
    public void setEventData(Context context, AdRequestInfo adReqInfo) {
        setResourceId(adReqInfo.getResourceId());
        setCookie(adReqInfo.getCookie());
        setUserId(adReqInfo.getUserId());
        setCarrier(adReqInfo.getCarrier());
        this.landType = adReqInfo.getLandType();
        this.eventType = adReqInfo.getEventType();
    }

    @Override
    protected void appendSpecific(StringBuffer buf) {
        buf.append("EventType").append('=').append(eventType.name());
        buf.append('&');

        buf.append("LandType").append('=').append(landType.name());
        buf.append('&');
    }

    /**
     * Adds nothing; it also runs during the base constructor, before this class's fields are set.
     */
    @Override
    protected void appendContext(Context context, StringBuffer buf) {
    }

    @Override
    public EventType getType() {
        return eventType;
    }
}
