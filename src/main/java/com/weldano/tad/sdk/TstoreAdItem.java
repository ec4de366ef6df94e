package com.weldano.tad.sdk;

import com.weldano.tad.sdk.landing.LandType;

/**
 * 앱 다운로드 landing: url은 T store의 "tstore://" 주소이다.
 */
public class TstoreAdItem extends AdItem {
	private String url;

	public TstoreAdItem() {
		// Uses LandType.AppDl. url is stored without any check on its scheme.
		super(LandType.AppDl);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
