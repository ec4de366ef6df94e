/*
 * Holds the VOD id and title for a Player landing; the landing type is fixed at construction, and
 * both fields stay null until set.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.landing.LandType;

/**
 * VOD 플레이어 landing: vodId의 영상을 vodTitle 제목으로 재생한다.
 */
public class PlayerAdItem extends AdItem {
	private String vodId;
	private String vodTitle;

	public PlayerAdItem() {
		super(LandType.Player);
	}

	public String getVodId() {
		return vodId;
	}

	public void setVodId(String vodId) {
		this.vodId = vodId;
	}

	public String getVodTitle() {
		return vodTitle;
	}

	public void setVodTitle(String vodTitle) {
		this.vodTitle = vodTitle;
	}
}
