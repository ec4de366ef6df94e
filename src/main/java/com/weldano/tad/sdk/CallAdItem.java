/*
 * Holds the phone number for a Call landing; the constructor fixes the landing type, so only the
 * number varies.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.landing.LandType;

/**
 * 전화 걸기(Call) landing: phoneNumber로 전화 화면을 연다.
 */
public class CallAdItem extends AdItem {
	private String phoneNumber;

	public CallAdItem() {
		super(LandType.Call);
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
