package com.weldano.tad.sdk;

import android.content.Context;
import android.os.Message;
import android.widget.RelativeLayout;

/**
 * AdRenderManager가 쓰는 내장 SDK의 배너 렌더러. BannerController를 만들어 호출을 넘긴다.
 */
public class SdkRenderer {
	private final BannerController controller;

	/**
	 * @param reloadMessage live update 후 AdDelegate가 렌더러를 다시 고르게 하는 메시지
	 */
	public SdkRenderer(Context context, RelativeLayout adView, Message reloadMessage) {
		controller = new BannerController(context, adView, reloadMessage);
	}

	/** 광고를 처음부터 다시 불러온다. */
	public boolean requestNew() {
		// Same as renderHouseBand, but also reports whether the controller is ready.
		controller.initHouseBanner();
		return controller.isReady();
	}

	public void setAdListener(AdListener adListener) {
		controller.setAdListener(adListener);
	}

	public void setVisibility(int visibility) {
		controller.onVisibilityChanged(visibility);
	}

	public void renderHouseBand() {
		controller.initHouseBanner();
	}

	public void close() {
		controller.close();
	}

	/**
	 * 개발용 서버를 쓴다: clientUrl은 앱 정보, 약관 요청의 기본 주소, adUrl은 광고 요청 주소.
	 * mode가 0이 아니면 로그를 모두 남긴다.
	 */
	public boolean setURLsForDev(String clientUrl, String adUrl, int mode) {
		// Static fields, so the change affects every renderer, not only this one.
		SdkConfig.baseUrl = clientUrl;
		SdkConfig.inappRequestUrl = adUrl;
		TadLog.enableErrorLogging(mode != 0);
		// Always returns true.
		return true;
	}
}
