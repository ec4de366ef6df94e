/*
 * Close action for the logo-clicked terms dialog: posts a Close message, which
 * PrivacyDialogHandler turns into a finish call.
 */
package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.BannerEvent;

class PrivacyDialogCloseListener implements com.weldano.tad.sdk.view.PopupCallback{
    final PrivacyDialogActivity activity;

    PrivacyDialogCloseListener(PrivacyDialogActivity privacydialogactivity) {
        activity = privacydialogactivity;
    }

    @Override
    public void onAction() {
        activity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
    }
}
