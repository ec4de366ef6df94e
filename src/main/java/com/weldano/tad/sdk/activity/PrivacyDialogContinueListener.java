/*
 * When the user continues past the terms, shows the spinner again and queues
 * InitializeBannerContextProperties for the background worker.
 */
package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.AsyncEvent;

class PrivacyDialogContinueListener implements com.weldano.tad.sdk.view.PopupCallback {
	  final PrivacyDialogActivity activity;

	  PrivacyDialogContinueListener(PrivacyDialogActivity privacydialogactivity)
	  {
	    activity = privacydialogactivity;
	  }

	  @Override
	  public void onAction() {
	    activity.showProgressDialog();

	    activity.postAction(AsyncEvent.InitializeBannerContextProperties);
	  }
	}
