package com.weldano.tad.sdk.request2;

/**
 * Result codes looked up by declaration position, so 0 gives NoRecentVersion.
 */
public enum PolicyResultCode {
    NoRecentVersion,
    RecentVersion,
    WithdrawerThroughCSCenter;

    public static PolicyResultCode fromIndex(int index) {
        return values()[index];
    }
}
