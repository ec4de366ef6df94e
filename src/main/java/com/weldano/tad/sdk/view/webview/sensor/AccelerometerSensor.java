/*
 * Turns accelerometer readings into callbacks on a SensorCallback, throttled to at most one
 * accepted reading per interval. In mode 0 it compares the sum of the three axes with the previous
 * accepted sum and calls onShake on a sharp change. In mode 1 it forwards the raw x, y, z. The
 * caller sets mode and interval, then calls start to register with the first accelerometer and
 * stop to unregister.
 */
package com.weldano.tad.sdk.view.webview.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.weldano.tad.sdk.view.webview.SensorCallback;

import java.util.List;

/**
 * 가속도 센서 리스너
 */
public class AccelerometerSensor implements SensorEventListener {

    private Sensor sensor = null;
    private SensorManager sensorManager;
    private SensorCallback listener;
    private List sensorList;
    private Boolean enabled = false;
    private float lastX, lastY, lastZ;
    private float shakeForce, x, y, z;

    private int mode = 0;
    final private int shakeMode = 0;
    final private int rawMode = 1;
    final private int spareMode = 2;

    /**
     * Minimum gap in milliseconds between accepted readings; a reading exactly interval ms after
     * the last one is dropped.
     */
    private int interval = 100;
    /**
     * Starting at -1 makes the first reading always pass the interval test.
     */
    private long lastEventTime = -1;
    private long eventTime = -1;

    public AccelerometerSensor(SensorManager sensorManager, SensorCallback listener) {
        this.sensorManager = sensorManager;
        sensorList = this.sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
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
            this.enabled = sensorManager.registerListener(this, this.sensor,SensorManager.SENSOR_DELAY_GAME);
        }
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
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                if (event.values.length >= 3) {
                    eventTime = System.currentTimeMillis();

                    // Readings that pass still advance lastEventTime in every mode, so modes other
                    // than 0 and 1 consume readings but report nothing.
                    if (eventTime - lastEventTime > interval) {
                        long diffTime = (eventTime - lastEventTime);
                        lastEventTime = eventTime;
                        this.x = event.values[SensorManager.DATA_X];
                        this.y = event.values[SensorManager.DATA_Y];
                        this.z = event.values[SensorManager.DATA_Z];

                        switch (mode) {
                            case shakeMode:
                                // Dividing by the elapsed time turns the change into a rate.
                                // Example: an axis sum that moves by 12 over 110 ms gives 12 / 110
                                // × 10000 ≈ 1091, which is above 900 and fires onShake.
                                shakeForce = Math.abs(this.x + this.y + this.z - lastX - lastY - lastZ) / diffTime * 10000;

                                if (shakeForce > 900) {
                                    listener.onShake();
                                }

                                // The previous values only advance in shake mode, so after a
                                // stretch in raw mode the first shake comparison uses the values
                                // stored before it.
                                lastX = this.x;
                                lastY = this.y;
                                lastZ = this.z;
                                break;

                            case rawMode:
                                listener.onAccelerometerChanged(this.x, this.y, this.z);
                                break;
                        }
                    }
                }
            }
        }
    }
}
