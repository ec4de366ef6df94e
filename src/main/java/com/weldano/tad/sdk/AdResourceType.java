package com.weldano.tad.sdk;

/**
 * 광고 뷰의 이미지 출처: House(SDK 내장 하우스 배너), Remote(서버 광고), Local(SDK 내장 리소스).
 */
public enum AdResourceType {
	House, Remote, Local
}
