package com.weldano.tad.sdk.request2;

/**
 * The name() of each constant is sent as the Network parameter value.
 */
public enum NetworkType {
    WIFI,
    WCDMA; //LTE 포함
}
