package com.weldano.tad.vodplayer.activity.vod_video;

/**
 * 재생할 동영상 정보. The duration is known once the media is prepared; 0 means unknown (a live
 * stream), which has no seeking bar.
 */
class VideoInfo {
	final String url;
	final String title;
	/**
	 * Milliseconds, as MediaPlayer.getDuration gives them; stays 0 until onPrepared sets it.
	 */
	int duration;

	VideoInfo(String url, String title) {
		this.url = url;
		this.title = title;
	}
}
