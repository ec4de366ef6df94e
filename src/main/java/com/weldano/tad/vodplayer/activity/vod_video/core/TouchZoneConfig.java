package com.weldano.tad.vodplayer.activity.vod_video.core;

/**
 * Static, mutable margins; changing them affects every reader in the process.
 */
public class TouchZoneConfig {

    // 상단 여백.
    public static int topMargin = 90;
    // 하단 여백.
    public static int bottomMargin = 80;

}
