/*
 * Finishes the full-page activity when the dialog this listener is registered on is cancelled, for
 * example by back press.
 */
package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final FullPageActivity activity;

    DialogCancelListener(FullPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
