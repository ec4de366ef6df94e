package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.view.webview.PageLoadListener;

/**
 * Ties web page loading to the progress spinner and lets the page close the popup.
 */
class PopupWebviewListener implements PageLoadListener {
	final PopupWebviewActivity activity;

	PopupWebviewListener(PopupWebviewActivity popupwebviewactivity) {
		activity = popupwebviewactivity;
	}

	@Override
	public void onLoadStarted() {
		activity.showProgressDialog();
		
	}

	@Override
	public void onLoadFinished() {
		activity.hideProgressDialog();
	}

	@Override
	public void onClose() {
		activity.finish();
	}
}
