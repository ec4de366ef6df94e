package com.weldano.tad.sdk.request2;

import com.weldano.tad.sdk.landing.EventType;

/**
 * 이벤트 요청의 파라미터와 그 이벤트 종류(click, impression)를 함께 제공한다.
 */
public interface EventParamProvider extends ParamProvider {
    /**
     * Returns CLICK or IMPRESSION for the request these params build.
     */
    EventType getType();
}
