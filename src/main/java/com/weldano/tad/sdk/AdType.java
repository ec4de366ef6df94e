package com.weldano.tad.sdk;

/**
 * 광고 세션(AdSession)과 광고 뷰(AdViewCallbacks)의 종류.
 */
public enum AdType {
	Image, Text, Logo, Rolling, Popup
}
