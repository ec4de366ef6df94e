/*
 * Builds and shows the popup's progress dialog on the UI thread: a cancelable Dialog holding only
 * a ProgressBar over a transparent window background, with the popup's cancelListener attached to
 * handle cancellation.
 */
package com.weldano.tad.sdk.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

class PopupShowDialogTask implements Runnable {
	final PopupWebviewActivity activity;

	PopupShowDialogTask(PopupWebviewActivity popupwebviewactivity) {
		activity = popupwebviewactivity;
	}

	@Override
	public void run() {
		// Skipping when a dialog already exists keeps repeated runs from stacking dialogs.
		if (activity.progressDialog == null) {
			activity.progressDialog = new Dialog(activity.activity);
			activity.progressDialog.setOwnerActivity(activity.activity);
			activity.progressDialog
					.setContentView(new ProgressBar(activity.activity));
			activity.progressDialog.setCancelable(true);
			activity.progressDialog
					.setOnCancelListener(activity.cancelListener);
			activity.progressDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			activity.progressDialog.show();
		}
	}
}
