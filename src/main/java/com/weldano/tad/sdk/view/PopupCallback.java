package com.weldano.tad.sdk.view;

/**
 * Implemented by whoever continues or closes a popup once a step is done.
 */
public interface PopupCallback {

	public void onAction();

}
