package com.weldano.tad.sdk.request2;

import com.weldano.tad.sdk.AgreementMode;

/**
 * Consent record: policy ID, agreement mode and the time in milliseconds when it was recorded.
 */
public interface InappInfo {
	String getInappId();
	AgreementMode getEndMode();
	long getTimeMillis();
}
