/*
 * Popup callback that finishes the owning PopupWebviewActivity when its action fires.
 */
package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.view.PopupCallback;

class PopupCloseListener implements PopupCallback {
    final PopupWebviewActivity activity;

    PopupCloseListener(PopupWebviewActivity popupwebviewactivity) {
        activity = popupwebviewactivity;
    }

    @Override
    public void onAction() {
        activity.finish();
    }
}
