/*
 * Feeds accelerometer readings to a SensorEventListener2 callback, handling at most one sample per
 * interval. The constructor picks the first accelerometer the SensorManager lists. register
 * attaches this listener at game rate only when such a sensor exists, and unregister detaches it.
 * Each handled sample is forwarded raw, ignored, or, in the default shake mode, compared with the
 * previous handled sample to decide whether to fire notifyReset. setMode and setInterval take
 * effect on the next event.
 */
package com.weldano.tad.sdk.view.webview.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.weldano.tad.sdk.view.webview.SensorEventListener2;

import java.util.List;

public class AccelerometerListener
        implements SensorEventListener {
    private SensorManager sensorManager;
    private List sensors;
    /**
     * Stays null when the device lists no accelerometer, so register then returns false without
     * registering.
     */
    private Sensor sensor = null;
    private Boolean registered = false;
    private int mode = 0;
    private int intervalMs = 100;
    /**
     * Starting at -1 lets the first event pass the interval check, because now minus -1 is far
     * larger than any interval.
     */
    private long lastTime = -1L, now = -1L;
    private float x, y, z;
    /**
     * The previous values start at 0 and are only updated in shake mode.
     */
    private float prevX, prevY, prevZ, shakeDelta;
    /**
     * Values accepted by setMode; any other value reaches the default branch and ignores samples.
     */
    private final int MODE_SHAKE = 0;
    private final int MODE_RAW = 1;
    private final int MODE_RESERVED = 2;
    private SensorEventListener2 callback;


    public AccelerometerListener(SensorManager sensorManager, SensorEventListener2 callback) {
        this.sensorManager = sensorManager;
        sensors = this.sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        this.callback = callback;
        if (sensors.size() > 0) {
            sensor = (Sensor) sensors.get(0);
        }
    }

    public void setInterval(int intervalMs) {
        this.intervalMs = intervalMs;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Returns false when no accelerometer exists; otherwise returns what registerListener
     * reported.
     */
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
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if ((callback != null) && (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)) {
            // Guards the three axis reads below.
            if (event.values.length < 3) {
                return;
            }
            now = System.currentTimeMillis();
            // Events within intervalMs of the last handled one are dropped. With 100 ms and events
            // at 0, 50 and 120 ms, the 50 ms event is skipped and the 120 ms one is handled with
            // timeDiff 120.
            if ((now - lastTime) > intervalMs) {
                long timeDiff = now - lastTime;
                lastTime = now;

                x = event.values[0];
                y = event.values[1];
                z = event.values[2];
                switch (mode) {
                    case MODE_RESERVED:
                        break;
                    case MODE_RAW:
                        callback.notifyAccelerometer(x, y, z);
                        break;
                    case MODE_SHAKE:
                        // change of the summed axes per elapsed time; a large value means a shake
                        shakeDelta = Math.abs(x + y + z - prevX - prevY - prevZ) / (float) timeDiff * 10000f;

                        if (shakeDelta > 900.0f) {
                            callback.notifyReset();
                        }
                        // These are stored after the comparison, so the next handled sample is
                        // measured against this one.
                        prevX = x;
                        prevY = y;
                        prevZ = z;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /** 2.31's constructor and name (001's SensorBridgeController). */
    public AccelerometerListener(Context context, SensorEventListener2 callback) {
        // Gets the SensorManager from the Context and delegates to the main constructor.
        this((SensorManager) context.getSystemService(Context.SENSOR_SERVICE), callback);
    }

    /**
     * Same as setInterval; the value is a millisecond interval, not a shake threshold.
     */
    public void setThreshold(int intervalMs) {
        setInterval(intervalMs);
    }
}
