/*
 * When the spinner dialog is cancelled, posts a Close message to the activity's handler, whose
 * default branch then finishes the privacy screen.
 */
package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

import com.weldano.tad.sdk.BannerEvent;

class PrivacyDialogCancelListener implements DialogInterface.OnCancelListener {
	final PrivacyDialogActivity activity;

	PrivacyDialogCancelListener(PrivacyDialogActivity privacydialogactivity) {
		activity = privacydialogactivity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
		activity.handler.obtainMessage(BannerEvent.Close.ordinal())
				.sendToTarget();
	}
}
