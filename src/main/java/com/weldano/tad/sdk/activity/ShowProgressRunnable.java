/*
 * Shows a spinner-only progress dialog on the host activity. It creates the dialog only when none
 * exists, so repeated posts do not stack dialogs.
 */
package com.weldano.tad.sdk.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

class ShowProgressRunnable implements Runnable {

    final FullPageActivity activity;

    ShowProgressRunnable(FullPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog == null) {
            activity.progressDialog = new Dialog(activity.hostActivity);

            activity.progressDialog.setOwnerActivity(activity.hostActivity);
            activity.progressDialog.setContentView(new ProgressBar(activity.hostActivity));
            // Cancelable, so the user can back out; cancelling runs the activity's cancel
            // listener.
            activity.progressDialog.setCancelable(true);
            activity.progressDialog.setOnCancelListener(activity.cancelListener);
            // A transparent window background leaves only the spinner visible over the activity.
            activity.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            activity.progressDialog.show();
        }
    }
}
