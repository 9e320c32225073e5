/*
 * Reports orientation sensor readings (azimuth, pitch, roll) to a SensorEventListener2 callback,
 * handling at most one sample per interval. The constructor picks the first orientation sensor
 * listed, and register and unregister attach and detach this listener. In raw mode all three
 * values are forwarded. In the default orientation mode, pitch and roll become a tilt bitmask that
 * is sent only when it differs from the last one sent. lastForce carries that bitmask from one
 * handled sample to the next.
 */
package com.weldano.tad.sdk.view.webview.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.weldano.tad.sdk.view.webview.SensorEventListener2;

import java.util.List;

public class OrientationListener
        implements SensorEventListener {
    private SensorManager sensorManager;
    private List sensors;
    /**
     * Stays null when no orientation sensor is listed, so register then returns false.
     */
    private Sensor sensor = null;
    private Boolean registered = false;
    private int mode = 0;
    private int intervalMs = 100;
    /**
     * Starting at -1 lets the first event pass the interval check.
     */
    private long lastTime = -1, now = -1;
    private float x, y, z;
    /**
     * Values accepted by setMode; any other value ignores samples.
     */
    private final int MODE_ORIENTATION = 0;
    private final int MODE_RAW = 1;
    private final int MODE_RESERVED = 2;
    private SensorEventListener2 callback;
    /**
     * Starts at 0, so a first sample with no tilt reports nothing.
     */
    private int lastForce;

    public OrientationListener(SensorManager sensorManager, SensorEventListener2 callback) {
        this.sensorManager = sensorManager;
        this.sensors = this.sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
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

    public boolean register() {
        if (sensor != null) {
            registered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }

        // Returns false when no sensor exists; otherwise returns what registerListener reported.
        return registered;
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
        registered = false;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if ((callback != null) && (event.sensor.getType() == Sensor.TYPE_ORIENTATION)) {
            if (event.values.length < 3) {
                return;
            }

            now = System.currentTimeMillis();
            // Events within intervalMs of the last handled one are dropped, so tilt changes
            // between handled samples go unseen.
            if ((now - lastTime) > intervalMs) {
                lastTime = now;
                x = event.values[0]; // azimuth
                y = event.values[1]; // pitch
                z = event.values[2]; // roll

                switch (mode) {
                    case MODE_RESERVED:
                        break;
                    case MODE_RAW:
                        callback.notifyOrientation(x, y, z);
                        break;
                    case MODE_ORIENTATION:
                        // tilt direction bits: 1/2 from z, 4/8 from y
                        int currentForce = 0;

                        // The bands are inclusive, from 20 to 70 degrees on each side. Example:
                        // roll -45 sets 2 and pitch 30 adds 4, giving 6. A roll of 10 or 80 sets
                        // neither bit.
                        if ((z <= -20.0f) && (z >= -70.0f)) {
                            currentForce = 2;
                        } else if ((z <= 70.0f) && (z >= 20.0f)) {
                            currentForce = 1;
                        }

                        if ((y <= -20.0f) && (y >= -70.0f)) {
                            currentForce |= 8;
                        } else if ((y <= 70.0f) && (y >= 20.0f)) {
                            currentForce |= 4;
                        }
                        // Only changes are reported; holding one tilt produces a single
                        // notification.
                        if (currentForce != lastForce) {
                            String str = "Orientation => ";
                            str += "\nmLastForce : " + lastForce;
                            str += "\nnCurrentForce : " + currentForce;
                            str += "\n";
                            lastForce = currentForce;

                            // lastForce is updated first, so the callback receives the new
                            // bitmask.
                            callback.notifySensorStatus(lastForce);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /** 2.31's constructor (001's SensorBridgeController). */
    public OrientationListener(Context context, SensorEventListener2 callback) {
        // Gets the SensorManager from the Context and delegates to the main constructor.
        this((SensorManager) context.getSystemService(Context.SENSOR_SERVICE), callback);
    }
}
