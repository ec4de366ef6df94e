/*
 * Builds and shows the spinner on the UI thread: a cancelable Dialog holding only a ProgressBar on
 * a transparent window, whose cancel listener posts Close and so ends the screen.
 */
package com.weldano.tad.sdk.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

class PrivacyDialogShowTask implements Runnable {
	final PrivacyDialogActivity activity;

	PrivacyDialogShowTask(PrivacyDialogActivity privacydialogactivity) {
		activity = privacydialogactivity;
	}

	@Override
	public void run() {
		// The null check stops queued duplicate runs from stacking a second dialog.
		if (activity.progressDialog == null) {

			activity.progressDialog = new Dialog(activity.activity);
			activity.progressDialog.setOwnerActivity(activity.activity);
			activity.progressDialog.setContentView(new ProgressBar(
					activity.activity));
			activity.progressDialog.setCancelable(true);
			activity.progressDialog
					.setOnCancelListener(activity.cancelListener);
			activity.progressDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			activity.progressDialog.show();
		}
	}
}
