package com.weldano.tad.sdk;

import com.weldano.tad.sdk.landing.AdConfig;

/**
 * 전면 팝업 광고의 내용 하나. 종류(getContentType)는 하위 클래스와 일치한다: Player(PlayerContent),
 * Media(MediaContent).
 */
public abstract class PopupContent {
	private final AdConfig contentType;
	private String url;

	protected PopupContent(AdConfig contentType) {
		this.contentType = contentType;
	}

	public AdConfig getContentType() {
		return contentType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
