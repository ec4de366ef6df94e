package com.weldano.tad.sdk;

/**
 * 화면에서 배너의 위치. name()이 광고 요청의 AdPos 값으로 전송된다.
 */
public enum AdPosition {
	/**
	 * Renaming a constant changes the AdPos value that is sent.
	 */
	UP, DOWN
}
