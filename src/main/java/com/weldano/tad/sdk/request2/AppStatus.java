/*
 * Status codes from an application ID lookup response. logStatusInfo maps a parsed response to a
 * log message and reports whether the ID can be used. The message is written only once per process
 * because the flag is static.
 */
package com.weldano.tad.sdk.request2;

import com.weldano.tad.sdk.TadLog;

/**
 * 신청한 Application ID 의 상태조회 Response 결과
 * 
 */
public enum AppStatus {
	P, 
	R, 
	C, 
	E,
	;
	
	/**
	 * Shared by every call and cleared after the first logged message.
	 */
	static boolean logOnce = true;
	
	/**
	 * Returns true only for C and R. It returns false for E and P, and for a null response, which
	 * also logs nothing.
	 */
	public static boolean logStatusInfo(final AppStatusResponse infoContext){
		String msg = null;
		boolean result = false;
		if (infoContext != null) {
			result = true;
			AppStatus status = infoContext.getStatus();
			switch (status) {
			case E:
				msg = "!Info(E:" + infoContext.getCategoryId()
						+ "): An error occurred";
				result = false;
				break;
			case C:
				msg = "!Info(C): Your App ID has approved";
				break;
			case R:
				msg = "!Info(R): Your App ID is waiting for approval";
				break;
			case P:
				msg = "!Info(P): Your App ID is being processed ";
				result = false;
				break;
			}
			if (logOnce) {
				TadLog.verbose(msg);
				logOnce = false;
			}

		}
		return result;
	}
}
