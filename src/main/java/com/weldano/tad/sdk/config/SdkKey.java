package com.weldano.tad.sdk.config;

/**
 * Two constant keys for SDK values; the enum carries no extra data.
 */
public enum SdkKey {
    SdkVersion,
    SdkApkPath;
}
