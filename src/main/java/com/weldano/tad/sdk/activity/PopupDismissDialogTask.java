/*
 * Dismisses the popup's progress dialog if it is showing and nulls the field, so a later show
 * builds a fresh dialog.
 */
package com.weldano.tad.sdk.activity;

class PopupDismissDialogTask implements Runnable {
	final PopupWebviewActivity activity;

	PopupDismissDialogTask(PopupWebviewActivity popupwebviewactivity) {
		activity = popupwebviewactivity;
	}

	@Override
	public void run() {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}
}
