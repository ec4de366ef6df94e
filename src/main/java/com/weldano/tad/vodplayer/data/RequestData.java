package com.weldano.tad.vodplayer.data;

import java.io.Serializable;

/**
 * 재생 세션 정보. 모든 재생 리포트는 getReportHeader() 뒤에 "|"와 이벤트 리포트를 붙여 전송된다.
 * Header: "<appId>|<requestInfo>", where requestInfo is the ad request's parameters as text (empty
 * when the player was started from a landing).
 */
public class RequestData implements Serializable {

	public String sessionId;
	private final String appId;
	private final String requestInfo;

	public RequestData(String sessionId, String appId, String requestInfo) {
		this.sessionId = sessionId;
		this.appId = appId;
		this.requestInfo = requestInfo;
	}

	public String getReportHeader() {
		// A null requestInfo becomes empty, giving "<appId>|"; a null appId would print "null".
		return appId + "|" + (requestInfo == null ? "" : requestInfo);
	}
}
