/*
 * Finishes the full-page activity when a click reaches the view this listener is registered on.
 */
package com.weldano.tad.sdk.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final FullPageActivity activity;

    CloseClickListener(FullPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
