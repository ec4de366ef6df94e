/*
 * Links WebView page events to the popup: a page start shows the progress dialog, a page finish
 * hides it, and a page action finishes the popup.
 */
package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.view.webview.PageListener;

class PopupWebviewListener implements PageListener {
	final PopupWebviewActivity activity;

	PopupWebviewListener(PopupWebviewActivity popupwebviewactivity) {
		activity = popupwebviewactivity;
	}

	@Override
	public void onPageStarted() {
		activity.showProgressDialog();
		
	}

	@Override
	public void onPageFinished() {
		activity.hideProgressDialog();
	}

	@Override
	public void onAction() {
		activity.finish();
	}
}
