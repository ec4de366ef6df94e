package com.weldano.tad.sdk;

/**
 * SDK 세션의 시작 상태. SdkContext.getState()가 건네주고 startSession이 다시 받아 갱신한다.
 */
public class SdkState {
	/** 매니페스트 정보를 읽어 세션이 한 번 시작되었다 */
	boolean started;
	/** initPolicy의 결과: 약관 팝업(사용자 동의)이 필요하다 */
	boolean termsPopupNeeded;
	private boolean active;

	/** 이미 한 번 시작된 세션이면 권한 확인 없이 다시 시작한다. */
	public boolean shouldRestart() {
		return started;
	}

	/** 다시 시작하기 전에 지난 결과를 지운다. markStarted 전까지 비활성이다. */
	public void reset() {
		// started is kept, so shouldRestart stays true after reset.
		termsPopupNeeded = false;
		active = false;
	}

	public void markStarted() {
		started = true;
		// The only place active becomes true.
		active = true;
	}

	public boolean isInitialized() {
		return started;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isTermsInitialized() {
		return termsPopupNeeded;
	}
}
