/*
 * Two-valued flag recording whether a banner was shown or not.
 */
package com.weldano.tad.sdk.activity;

public enum BannerState {
	BannerShowed, BannerNotShowed;
}
