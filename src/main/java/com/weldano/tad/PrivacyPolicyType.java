package com.weldano.tad;

/**
 * Privacy Policy Type
 */
public enum PrivacyPolicyType {
	/**
	 * Privacy Policy 통합 
	 */
	PrivacyPolicy,
}
