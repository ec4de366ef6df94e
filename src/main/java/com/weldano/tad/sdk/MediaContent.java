package com.weldano.tad.sdk;

import com.weldano.tad.sdk.landing.LandType;

/**
 * 동영상 재생 화면(IntroVideoActivity)으로 재생할 url.
 */
public class MediaContent extends PopupContent {

	public MediaContent() {
		// Sets only the land type; url comes from PopupContent.
		super(LandType.Media);
	}
}
