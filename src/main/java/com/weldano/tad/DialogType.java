/*
 * AdDialogManager passes the ordinal as the popup type, so PrivacyDialog sends 0 and reordering
 * would change it.
 */
package com.weldano.tad;

public enum DialogType {
	PrivacyDialog;
}
