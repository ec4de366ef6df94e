package com.weldano.tad.sdk.activity;

/**
 * Whether the terms dialog was displayed; the name is the action of the result Intent.
 */
public enum DialogState {
	DialogShowed, DialogNotShowed;
}
