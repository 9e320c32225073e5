/*
 * Forwards magnetic field readings to the callback's notifyMagnetic, handling at most one sample
 * per interval. The constructor picks the first magnetic field sensor the SensorManager lists.
 * register attaches this listener at game rate only when that sensor exists, and unregister
 * detaches it. No other processing is done on the values.
 */
package com.weldano.tad.sdk.view.webview.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.weldano.tad.sdk.view.webview.SensorEventListener2;

import java.util.List;

public class MagneticListener implements SensorEventListener {
    private SensorManager sensorManager;
    private List sensors;
    /**
     * Stays null when no magnetic sensor is listed, so register then returns false.
     */
    private Sensor sensor = null;
    private Boolean registered = false;

    private int intervalMs = 100;
    /**
     * Starting at -1 lets the first event pass the interval check.
     */
    private long lastTime = -1L, now = -1L;

    private float x, y, z;

    private SensorEventListener2 callback;

    public MagneticListener(SensorManager sensorManager, SensorEventListener2 callback) {
        this.sensorManager = sensorManager;
        this.sensors = this.sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
        this.callback = callback;


        if (sensors.size() > 0) {
            sensor = (Sensor) sensors.get(0);
        }

    }

    public void setInterval(int intervalMs) {
        this.intervalMs = intervalMs;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean register() {
        if (sensor != null) {
            registered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }


        return registered;
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
        // Cleared whether or not the earlier registration succeeded.
        registered = false;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int arg1) {
    }

    /**
     * The value is discarded; nothing in this class reads an accuracy setting.
     */
    public void setAccuracy(int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if ((callback != null) && (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)) {
            // Guards the three axis reads below.
            if (event.values.length < 3) {
                return;
            }


            now = System.currentTimeMillis();
            // With intervalMs 100, events at 0, 60 and 130 ms are handled, skipped and handled in
            // turn.
            if ((now - lastTime) > intervalMs) {
                lastTime = now;

                x = event.values[0];
                y = event.values[1];
                z = event.values[2];

                callback.notifyMagnetic(x, y, z);
            }
        }
    }

}
