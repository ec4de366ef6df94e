/*
 * Holds the video url for a Media landing; the landing type is fixed at construction and url
 * starts null.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.landing.LandType;

/**
 * 동영상 landing: url의 동영상을 IntroVideoActivity로 재생한다.
 */
public class MediaAdItem extends AdItem {
	private String url;

	public MediaAdItem() {
		super(LandType.Media);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
