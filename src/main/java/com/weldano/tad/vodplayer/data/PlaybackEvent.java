package com.weldano.tad.vodplayer.data;

/**
 * 재생 이벤트 하나. Types: V = video (viewing time), C = content (loaded), P = first start,
 * R = restart, F = first end. Each report is "|"-separated:
 * "V|session|url|seconds", "C|session|url", and "P|session|time", "R|...", "F|..." where time is
 * the formatted play position.
 */
public class PlaybackEvent {

	/**
	 * Not set by the constructor; if left null, the report text contains "null".
	 */
	public String session_id;
	public String type;
	public String time;
	public String url;
	/** 시청 시간(초) */
	public int currPlayTime;

	public PlaybackEvent(String type, String time, String url) {
		this.type = type;
		this.time = time;
		this.url = url;
	}

	/**
	 * P, R and F share this layout, e.g. "P|<session>|00:00".
	 */
	private String positionReport() {
		return type + "|" + session_id + "|" + time;
	}

	public String toVideoReport() {
		// currPlayTime is whole seconds.
		return type + "|" + session_id + "|" + url + "|" + currPlayTime;
	}

	public String toContentReport() {
		return type + "|" + session_id + "|" + url;
	}

	public String toFirstStartReport() {
		return positionReport();
	}

	public String toReStartReport() {
		return positionReport();
	}

	public String toFirstEndReport() {
		return positionReport();
	}
}
