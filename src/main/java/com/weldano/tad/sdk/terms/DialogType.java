/*
 * Picks dialog styling and behavior; TermsAggreement changes colors and intercepts the back key,
 * and Alert is the default.
 */
package com.weldano.tad.sdk.terms;

public enum DialogType {
	TermsAggreement,
	Alert;
}
