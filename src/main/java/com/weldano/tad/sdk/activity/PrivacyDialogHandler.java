/*
 * Handles messages whose what is a BannerEvent ordinal, on the looper this handler is bound to.
 */
package com.weldano.tad.sdk.activity;

import android.os.Handler;
import android.os.Message;

import com.weldano.tad.sdk.BannerEvent;
import com.weldano.tad.sdk.TadLog;

class PrivacyDialogHandler extends Handler {
	final PrivacyDialogActivity activity;

	PrivacyDialogHandler(PrivacyDialogActivity privacydialogactivity) {
		activity = privacydialogactivity;
	}

	private void onShowPrivacyDialog() {

		activity.hideProgressDialog();

		// The state moves to DialogShowed only when showDialog returns true; otherwise finish
		// reports DialogNotShowed.
		if (activity.termsHandler.showDialog(activity.activity)) {
			activity.dialogState = DialogState.DialogShowed;
		}
	}

	@Override
	public void handleMessage(Message message) {
		BannerEvent bannerevent = BannerEvent.fromCode(message.what);
		TadLog.info("$Handler:" + bannerevent);

		switch (bannerevent) {

		case ShowPrivacyDialog:
			onShowPrivacyDialog();
			break;

		// Every event other than ShowPrivacyDialog, including Close, ends the screen.
		default:
			activity.finish();
			break;
		}
	}
}
