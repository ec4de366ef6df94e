package com.weldano.tad.sdk.request2;

import android.content.Context;

/**
 * Params 에 대한 interface 정의
 */
public interface ParamProvider {

    /**
     * Fills in the query and returns this, so calls can be chained with getQuery().
     */
    public ParamProvider build(Context ctx);

    public String getQuery();
}
