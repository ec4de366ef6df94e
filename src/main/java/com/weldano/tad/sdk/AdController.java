package com.weldano.tad.sdk;

/**
 * 배너 광고 엔진이 SdkRenderer에 제공하는 기능.
 */
public interface AdController {
	void onVisibilityChanged(int visibility);

	void setAdListener(AdListener adListener);

	boolean isReady();

	void close();

	boolean isAllowed(String permission, String permissionDesc, int grantReq);
}
