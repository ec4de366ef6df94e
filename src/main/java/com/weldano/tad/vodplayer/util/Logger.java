package com.weldano.tad.vodplayer.util;

import com.weldano.tad.sdk.TadLog;

/**
 * VOD 플레이어의 로그를 SDK 로그로 남긴다.
 */
public class Logger {

	public static void log(String msg) {
		// The "[vod] " prefix marks player lines in the SDK debug log.
		TadLog.debug("[vod] " + msg);
	}
}
