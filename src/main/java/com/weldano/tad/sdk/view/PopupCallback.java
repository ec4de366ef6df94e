package com.weldano.tad.sdk.view;

/**
 * Implemented by whoever can reload a popup's content when asked.
 */
public interface PopupCallback {

	public void onRefresh();

}
