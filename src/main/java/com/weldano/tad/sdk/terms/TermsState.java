/*
 * States reported by TermsDelegate.getState along the terms dialog flow.
 */
package com.weldano.tad.sdk.terms;

public enum TermsState {
	DialogAPICalled, AuthenthicationRequested, TIdentityClicked,
}
