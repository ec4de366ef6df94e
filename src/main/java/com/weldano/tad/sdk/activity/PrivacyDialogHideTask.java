/*
 * Runs on the UI thread to hide and dismiss the spinner dialog, then clears the field so the next
 * show builds a new one.
 */
package com.weldano.tad.sdk.activity;

class PrivacyDialogHideTask implements Runnable {
	final PrivacyDialogActivity activity;

	PrivacyDialogHideTask(PrivacyDialogActivity privacydialogactivity) {
		activity = privacydialogactivity;
	}

	@Override
	public void run() {
		if (activity.progressDialog != null) {
			activity.progressDialog.hide();
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}
}
