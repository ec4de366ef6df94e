package com.weldano.tad.sdk.config;

/**
 * Five constant keys for privacy-policy values; the enum carries no data.
 */
public enum PrivacyPolicyKey {
    PrivacyPolicyVersion,
    PrivacyPolicyTermsDetailUrl,
    PrivacyPolicyApprovalDate,
    PrivacyPolicyLastPopupDateShowed,
    PrivacyPolicyFlag;
}
