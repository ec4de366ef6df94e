package com.weldano.tad.sdk.activity;

/**
 * Kinds of popup that the shell activities host. The ordinal travels as the int extra
 * "PopupType", so the order is part of the intent protocol.
 */
public enum PopupType {
	PrivacyPolicyDialog, WebPopup, FullPageBanner;

	/**
	 * Maps an ordinal from the intent back to its type; any other value throws.
	 */
	public static PopupType fromValue(int value) {
		PopupType[] types = values();
		// The range check runs before indexing, so a bad extra fails with this message and not
		// ArrayIndexOutOfBoundsException.
		if (value < 0 || value >= types.length) {
			throw new IllegalArgumentException("unknown value:" + value);
		}
		return types[value];
	}
}
