package com.weldano.tad.sdk;

import com.weldano.tad.sdk.landing.LandType;

/**
 * 광고 세션의 landing 항목. 종류(getAdType)는 하위 클래스와 일치한다: Web(WebAdItem),
 * Media(MediaAdItem), AppDl(TstoreAdItem), Player(PlayerAdItem), Call(CallAdItem).
 */
public abstract class AdItem {
	private final LandType adType;

	/**
	 * Subclasses pass their own LandType, which getAdType returns unchanged.
	 */
	protected AdItem(LandType adType) {
		this.adType = adType;
	}

	public LandType getAdType() {
		return adType;
	}
}
