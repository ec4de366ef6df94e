/*
 * Reads the first orientation sensor, throttled to one accepted reading per interval, and reports
 * it in one of two ways. Mode 0 reduces pitch and roll to a tilt bitmask and calls onTiltChanged
 * only when that mask changes. Mode 1 forwards azimuth, pitch and roll through
 * onOrientationChanged. The caller sets mode and interval, then calls start and stop.
 */
package com.weldano.tad.sdk.view.webview.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.weldano.tad.sdk.view.webview.SensorCallback;

import java.util.List;

/**
 * 방향 센서 리스너
 */
public class OrientationSensor implements SensorEventListener {
    private SensorManager sensorManager;
    private SensorCallback listener;
    private Sensor sensor = null;
    private List sensorList;
    private Boolean enabled = false;
    private float azimuth, pitch, roll;
    /**
     * Neither stop nor setMode resets this, so after a restart the same tilt is not reported again
     * until it changes.
     */
    private int lastOrientation;

    private int mode = 0;
    final private int modeOrientation = 0;
    final private int modeRaw = 1;
    final private int modeSpare = 2;

    private int interval = 100;
    private long lastEmit = -1;
    private long eventTime = -1;

    public OrientationSensor(SensorManager sensorManager, SensorCallback listener) {
        this.sensorManager = sensorManager;
        sensorList = this.sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        this.listener = listener;

        if (sensorList.size() > 0) {
            //첫번째 센서를 사용
            sensor = (Sensor)sensorList.get(0);
        }
    }

    public int getMode() {
        return this.mode;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean start() {
        if (sensor != null) {
            this.enabled = sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_GAME);
        }
        // False when the device has no orientation sensor or registration failed.
        return this.enabled;
    }

    public void stop() {
        sensorManager.unregisterListener(this);
        this.enabled = false;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // No-op
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener != null) {
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                if (event.values.length >= 3) {
                    eventTime = System.currentTimeMillis();

                    // An accepted reading updates lastEmit even in modes that report nothing.
                    if (eventTime - lastEmit > interval) {
                        lastEmit = eventTime;
                        this.azimuth = event.values[SensorManager.DATA_X];
                        this.pitch = event.values[SensorManager.DATA_Y];
                        this.roll = event.values[SensorManager.DATA_Z];

                        switch (mode) {
                            case modeOrientation:
                                int currentOrientation = 0;
                                // Each axis adds a bit only inside 20 to 70 degrees either way:
                                // roll negative gives 0x02, roll positive 0x01, pitch negative
                                // 0x08, pitch positive 0x04. Example: pitch 30 and roll −45 give
                                // 0x04 | 0x02 = 6. A roll of 80 or 10 adds nothing.
                                if (roll <= -20 && roll >= -70) {
                                    currentOrientation |= 0x02;
                                } else if (roll <= 70 && roll >= 20) {
                                    currentOrientation |= 0x01;
                                }

                                if (pitch <= -20 && pitch >= -70) {
                                    currentOrientation |= 0x08;
                                } else if (pitch <= 70 && pitch >= 20) {
                                    currentOrientation |= 0x04;
                                }

                                // Only changes are reported, through onTiltChanged with the
                                // mask. lastOrientation starts at 0, so a first reading outside
                                // every band reports nothing.
                                if (currentOrientation != lastOrientation) {
                                    lastOrientation = currentOrientation;
                                    listener.onTiltChanged(lastOrientation);
                                }

                                break;

                            // Raw mode never touches lastOrientation, so returning to mode 0
                            // compares against the mask from before.
                            case modeRaw:
                                listener.onOrientationChanged(this.azimuth, pitch, roll);
                                break;
                        }
                    }
                }
            }
        }
    }
}
