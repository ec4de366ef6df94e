/*
 * Posts InitializePropertiesRequest to the activity's handler and ends; the handler's reply starts
 * the worker's chain with session setup.
 */
package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.BannerEvent;

class InitPropertiesThread extends Thread {

    final FullPageActivity activity;

    InitPropertiesThread(FullPageActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.handler
                .obtainMessage(BannerEvent.InitializePropertiesRequest.ordinal()).sendToTarget();
    }
}
