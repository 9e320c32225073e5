/*
 * Reports magnetic-field readings from the first TYPE_MAGNETIC_FIELD sensor listed to a
 * WebviewSensorCallback through onMagneticField. register subscribes at game rate and unregister
 * removes the subscription. Between the two calls, onSensorChanged passes on at most one reading
 * per interval milliseconds. It drops events from other sensor types and events with fewer than
 * three values.
 */
package com.weldano.tad.sdk.view.webview.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.weldano.tad.sdk.view.webview.WebviewSensorCallback;

import java.util.List;

public class GyroscopeListener implements SensorEventListener {
	
	private SensorManager sensorManager;
	private Sensor sensor = null;
	private List sensorList;
	private Boolean registered = false;
	
	/**
	 * Minimum gap in milliseconds between forwarded readings, default 100; setInterval takes
	 * effect on the next event without re-registering.
	 */
	private int interval = 100;
	private long now = -1;
	private long lastUpdate = -1;
	
	private WebviewSensorCallback listener;
	private float x, y, z;
	
	public GyroscopeListener(Context context, WebviewSensorCallback listener) {
		
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.sensorList = this.sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
		this.listener = listener;
		
		if (this.sensorList.size() > 0) {
			this.sensor = (Sensor) this.sensorList.get(0);
		}
	}
	
	public void setInterval(int millisec) {
		this.interval = millisec;
	}
	
	public boolean isRegistered() {
		return this.registered;
	}
	
	public void setAccuracy(int accuracy) {
		
	}
	
	public boolean register() {
		if (this.sensor != null) {
			// SENSOR_DELAY_GAME sets how often the system delivers events; the interval check in
			// onSensorChanged then thins them further.
			this.registered = this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_GAME);
		}
		return registered;
	}
	
	public void unregister() {
		this.sensorManager.unregisterListener(this);
		this.registered = false;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (this.listener == null)
			return;
		
		if (event.sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD)
			return;
			
		if(event.values.length >= 3) {
			
			now = System.currentTimeMillis();
			
			// Strict comparison: with the default 100, an event 100 ms after the last forwarded
			// one is dropped, while one at 101 ms passes.
			if ((now - lastUpdate) > this.interval) {
				lastUpdate = now;
				x = event.values[0];
				y = event.values[1];
				z = event.values[2];

				this.listener.onMagneticField(x, y, z);
			}
		}
	}
}
