package com.weldano.tad.sdk.request2;

import com.weldano.tad.sdk.landing.AdCarrierInfo;
import com.weldano.tad.sdk.landing.AdConfig;

/**
 * Read-only view of the identity, carrier and configuration values an ad request is built from.
 */
public interface AdRequestInfo {
	String getAppId();
	String getUserId();
	String getPolicyVersion();
	AdCarrierInfo getCarrierInfo();
	AdConfig getAdConfig();
	String getSdkVersion();
}
