/*
 * Receives sensor state changes and readings. WebSensorController implements it by queueing each
 * call, and SensorEventDispatcher replays those calls on the listener the controller holds.
 */
package com.weldano.tad.sdk.view.webview;

/**
 * Callbacks for sensor state and sensor values. 
 */
public interface SensorEventListener2 {
	
	void notifyStateChanged(int mode, boolean status);
	
	void notifyReset();
	void notifySensorStatus(int type);

	void notifyAccelerometer(float x, float y, float z);
	void notifyOrientation(float x, float y, float z);
	void notifyMagnetic(float x, float y, float z);
	void notifyText(String message);
}
