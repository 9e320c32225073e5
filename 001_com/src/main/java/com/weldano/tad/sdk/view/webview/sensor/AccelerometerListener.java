/*
 * Turns accelerometer readings into callbacks on a WebviewSensorCallback. The constructor picks
 * the first accelerometer the SensorManager lists, and register subscribes it at game rate.
 * onSensorChanged drops any event that arrives within threshold milliseconds of the last accepted
 * one. In raw mode (1) each accepted reading is forwarded as x, y, z. In shake mode (0, the
 * default) the change in the summed axes per elapsed millisecond is scaled and compared with a
 * fixed limit, and any other mode reports nothing.
 */
package com.weldano.tad.sdk.view.webview.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.weldano.tad.sdk.view.webview.WebviewSensorCallback;

import java.util.List;

public class AccelerometerListener implements SensorEventListener {
	
	private SensorManager sensorManager;
	/**
	 * Stays null when the device lists no accelerometer, so register then returns false without
	 * subscribing.
	 */
	private Sensor sensor = null;
	private List sensorList;
	private Boolean registered = false;

	private int mode = 0;
	/**
	 * Minimum gap in milliseconds between accepted events, default 100; the check is a strict
	 * greater-than.
	 */
	private int threshold = 100;
	private long now = -1;
	private long lastUpdate = -1;
	
	private WebviewSensorCallback listener;
	private float x, y, z;
	private float prevX, prevY, prevZ;
	private float delta;
	
	private final int modeShake = 0x000;
	private final int modeRaw   = 0x001;
	private final int modeNone  = 0x002;
	
	public AccelerometerListener(Context context, WebviewSensorCallback listener) {
		
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.sensorList = this.sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		this.listener = listener;
		
		if (this.sensorList.size() > 0) {
			this.sensor = (Sensor) this.sensorList.get(0);
		}
	}
	
	public int getMode() {
		return this.mode;
	}
	
	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public boolean isRegistered() {
		return this.registered;
	}
	
	public boolean register() {
		if (this.sensor != null) {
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
		
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
			return;
			
		if(event.values.length >= 3) {
			
			now = System.currentTimeMillis();
			
			if ((now - this.lastUpdate) > this.threshold) {
				
				long interval = (now - this.lastUpdate);
				this.lastUpdate = now;
				
				this.x = event.values[0];
				this.y = event.values[1];
				this.z = event.values[2];
				
				switch(this.mode) {
				case modeRaw :
					this.listener.onAcceleration(this.x, this.y, this.z);
					break;
				case modeShake :
					// Change of the summed axes per elapsed time; a large change counts as a shake.
					this.delta = 10000 * (Math.abs(this.x + this.y + this.z - this.prevX - this.prevY - this.prevZ) / interval);
					// Example: the summed axes moving by 20 over a 200 ms gap give 10000 * 20 /
					// 200 = 1000, which exceeds 900 and fires onShake.
					if ((this.delta) > 900) {
						this.listener.onShake();
					}
					
	                // Previous values are updated only in shake mode, so after a switch from raw
	                // mode the first delta is measured against values from the last shake-mode
	                // event.
	                this.prevX = this.x;
	                this.prevY = this.y;
	                this.prevZ = this.z;
					
					break;
				}
			}
		}
	}
}
