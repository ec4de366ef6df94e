/*
 * Forwards magnetic field readings from the first magnetic sensor to
 * SensorCallback.onMagneticChanged as x, y and z. Readings are throttled so one is sent only when
 * more than interval milliseconds have passed since the last one sent. start registers at game
 * rate and reports whether registration succeeded; stop unregisters.
 */
package com.weldano.tad.sdk.view.webview.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.weldano.tad.sdk.view.webview.SensorCallback;

import java.util.List;

/**
 * 자기 센서 리스너
 */
public class MagneticSensor implements SensorEventListener {
    private SensorManager sensorManager;
    private SensorCallback listener;
    private Sensor sensor = null;
    private List sensorList;
    private Boolean enabled = false;

    private float valueX, valueY, valueZ;
    private int interval = 100;
    /**
     * Starting at -1 lets the first reading through.
     */
    private long lastEmit = -1;
    private long eventTime = -1;

    public MagneticSensor(SensorManager sensorManager, SensorCallback listener) {
        this.sensorManager = sensorManager;
        sensorList = this.sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
        this.listener = listener;

        if (sensorList.size() > 0) {
            //첫번째 센서를 사용
            sensor = (Sensor)sensorList.get(0);
        }
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setAccuracy(int accuracy) {
    }

    public boolean start() {
        // With no magnetic sensor on the device, nothing is registered and start returns false.
        if (sensor != null) {
            this.enabled = sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_GAME);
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
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                if (event.values.length >= 3) {
                    eventTime = System.currentTimeMillis();

                    // Example with interval 100: readings at 1000, 1050 and 1101 ms emit at 1000
                    // and 1101, since 1101 − 1000 = 101 is above 100, while 1050 is dropped.
                    if (eventTime - lastEmit > interval) {
                        lastEmit = eventTime;
                        this.valueX = event.values[SensorManager.DATA_X];
                        this.valueY = event.values[SensorManager.DATA_Y];
                        this.valueZ = event.values[SensorManager.DATA_Z];
                        listener.onMagneticChanged(valueX, valueY, valueZ);
                    }
                }
            }
        }
    }
}
