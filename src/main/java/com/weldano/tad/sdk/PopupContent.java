package com.weldano.tad.sdk;

import com.weldano.tad.sdk.landing.LandType;

/**
 * 전면 팝업 광고의 내용 하나. 종류(getContentType)는 하위 클래스와 일치한다: Player(PlayerContent),
 * Media(MediaContent).
 */
public abstract class PopupContent {
	/**
	 * Fixed by the subclass constructor; url is the only mutable part.
	 */
	private final LandType contentType;
	private String url;

	protected PopupContent(LandType contentType) {
		this.contentType = contentType;
	}

	public LandType getContentType() {
		return contentType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
