/*
 * Replays GpsSensor's lastLocation to its callback for any message, but only while the sensor is
 * running and has a listener.
 */
package com.weldano.tad.sdk.view.webview.sensor;

import android.os.Handler;
import android.os.Message;

class LocationHandler extends Handler {
    final GpsSensor owner;

    LocationHandler(GpsSensor owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.running && owner.listener != null) {
            owner.listener.onGpsLocationChanged(owner.formatLocation(owner.lastLocation));
        }
    }
}
