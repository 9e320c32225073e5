/*
 * Maps readings from the deprecated TYPE_ORIENTATION sensor into callbacks on a
 * WebviewSensorCallback. After register, onSensorChanged accepts at most one event per interval
 * milliseconds. In raw mode (1) the three values go to onOrientation. In orientation mode (0, the
 * default), y and z are sorted into a tilt bit mask, which is sent through onOrientationChanged
 * only when it differs from the previous mask. Other modes report nothing.
 */
package com.weldano.tad.sdk.view.webview.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.weldano.tad.sdk.view.webview.WebviewSensorCallback;

import java.util.List;

@SuppressWarnings("deprecation")
public class OrientationListener implements SensorEventListener {
	
	private SensorManager sensorManager;
	private Sensor sensor = null;
	private List sensorList;
	private Boolean registered = false;

	
	private int mode = 0;
	/**
	 * Default 100 ms; setInterval changes it for later events without re-registering.
	 */
	private int interval = 100;
	private long now = -1;
	private long lastUpdate = -1;
	
	private WebviewSensorCallback listener;
	private float x, y, z;
	
	private final int modeOrientation = 0x000;
	private final int modeRaw = 0x001;
	private final int modeNone  = 0x002;
	
	/**
	 * Last mask sent to the listener; because it starts at 0, a device held level produces no
	 * initial callback.
	 */
	private int lastForce = 0x000;
	
	public OrientationListener(Context context, WebviewSensorCallback listener) {
		
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Takes the first listed sensor; if there is none, sensor stays null and register returns
		// false.
		this.sensorList = this.sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		this.listener = listener;
		
		if (this.sensorList.size() > 0) {
			this.sensor = (Sensor) this.sensorList.get(0);
		}
	}
	
	public int getMode() {
		return this.mode;
	}
	
	public void setInterval(int millisec) {
		this.interval = millisec;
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
		
		if (event.sensor.getType() != Sensor.TYPE_ORIENTATION)
			return;
			
		if(event.values.length >= 3) {
			
			now = System.currentTimeMillis();
			
			// Events within interval milliseconds of the last accepted one are dropped before the
			// mode is checked.
			if ((now - lastUpdate) > this.interval) {
				
				lastUpdate = now;
				
				this.x = event.values[0];
				this.y = event.values[1];
				this.z = event.values[2];
				
				switch(this.mode) {
					case modeOrientation :
						int CurrentForce = 0x000;

						// Tilt around z: 0x002 / 0x001; tilt around y: 0x008 / 0x004.
						if((this.z <= -20) && (this.z >= -70)) {
							CurrentForce = 0x002;
						} else if ((this.z <= 70) && (this.z >= 20)) {
							CurrentForce = 0x001;
						} else {
							CurrentForce = 0x000;
						}
										  
						// Example: z = 30 and y = -45 give 0x001 | 0x008 = 0x009; a value whose
						// magnitude is outside 20 to 70 leaves that axis's bits clear.
						if((this.y <= -20) && (this.y >= -70)) {
							CurrentForce = CurrentForce | 0x008;
						} else if ((this.y <= 70) && (this.y >= 20)) {
							CurrentForce = CurrentForce | 0x004;
						}                 
						
                        // Comparing with lastForce keeps a steady tilt from repeating the callback
                        // at every accepted event.
                        if(CurrentForce != this.lastForce) {
    						// notify the listener of the new orientation status
                        	String logTemp = "Orientation => " + 
                        	"\nmLastForce : " + this.lastForce +
                        	"\nnCurrentForce : " + CurrentForce +
                        	"\n";

                            this.lastForce = CurrentForce;
    						this.listener.onOrientationChanged(this.lastForce);
                        }
						
						break;
					case modeRaw :
						this.listener.onOrientation(this.x, this.y, this.z);
						break;
				}
			}
		}
	}
}
