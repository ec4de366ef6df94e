/*
 * Closes and drops the activity's progress dialog if one exists. Clearing the field lets
 * ShowProgressRunnable create a fresh dialog and makes repeat runs harmless.
 */
package com.weldano.tad.sdk.activity;

class HideProgressRunnable implements Runnable {

    final FullPageActivity activity;

    HideProgressRunnable(FullPageActivity activity) {
        this.activity = activity;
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
