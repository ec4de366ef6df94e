package com.weldano.tad.sdk;

import com.weldano.tad.sdk.landing.LandType;

/**
 * VOD 플레이어로 재생할 내용: url과 플레이어에 넘길 param.
 */
public class PlayerContent extends PopupContent {
	/**
	 * Null until setParam is called.
	 */
	private String param;

	public PlayerContent() {
		super(LandType.Player);
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
