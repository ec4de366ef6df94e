/*
 * When the progress dialog is cancelled, stops the popup WebView's current load and asks the popup
 * to hide its progress dialog.
 */
package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

class PopupCancelListener implements DialogInterface.OnCancelListener {
	final PopupWebviewActivity activity;

	PopupCancelListener(PopupWebviewActivity p) {
		activity = p;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.webView.stopLoading();
		activity.hideProgressDialog();
	}
}
