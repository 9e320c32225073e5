/*
 * Delivers sensor readings, type and enable reports, close requests and URLs from
 * SensorBridgeController to its sensorListener on this handler's Looper thread. Each what code
 * selects one dispatch method, and every dispatch is dropped while the listener is null. It also
 * owns three reusable SensorValues buffers that the controller fills before posting.
 */
package com.weldano.tad.sdk.view.webview;

import android.os.Handler;
import android.os.Message;

import java.util.Hashtable;

public class SensorMessageHandler extends Handler {
	/**
	 * Raw Hashtable keyed by autoboxed Integer: 0 accelerometer, 1 orientation and 2 magnetic
	 * buffers, handed to the controller through getListener.
	 */
	private final Hashtable listeners = new Hashtable();
	final SensorBridgeController owner;
	
	public SensorMessageHandler(SensorBridgeController controller) {
		super();
		this.owner = controller;
		listeners.put(0, new SensorValues(controller));
		listeners.put(1, new SensorValues(controller));
		listeners.put(2, new SensorValues(controller));
	}
	
	private void dispatchClose() {
		if (isOwnerMissing()) {
			return;
		}
		
		owner.sensorListener.close();
	}

	private void dispatchAccelerometer(float x, float y, float z) {
		if (isOwnerMissing()) {
			return;
		}
	
		owner.sensorListener.accelerometer(x, y, z);
	}
	
	private void dispatchSensorEnable(int type, int status) {
		if (isOwnerMissing()) {
			return;
		}
		
		boolean enabled = (status > 0);
		
		owner.sensorListener.sensorEnable(type, enabled);
	}
	
	private void dispatchOrientation(float x, float y, float z) {
		if (isOwnerMissing()) {
			return;
		}
	
		owner.sensorListener.orientation(x, y, z);
	}
	
	private void dispatchSensorType(int type) {
		if (isOwnerMissing()) {
			return;
		}
	
		owner.sensorListener.sensorType(type);
	}

	private boolean isOwnerMissing() {
		// The listener is read at delivery time, so it may be set after messages were posted.
		if (owner.sensorListener == null) {
			return true;
		}
		
		return false;
	}
	
	private void dispatchMagnetic(float x, float y, float z) {
		if (isOwnerMissing()) {
			return;
		}
	
		owner.sensorListener.magnetic(x, y, z);
	}
	 
	public SensorValues getListener(int hashtableValue) {
		// Only keys 0 to 2 are filled; any other key returns null.
		return (SensorValues)listeners.get(hashtableValue);
	}
	
	public void dispatchUrl(String url) {
		if (isOwnerMissing()) {
			return;
		}

      	owner.sensorListener.openUrl(url);
	}
	
	public void handleMessage(Message msg) {

		// Codes not listed here are ignored.
		switch (msg.what) {
			case 10:
				// Accelerometer
				SensorValues axis = (SensorValues) msg.obj;
				dispatchAccelerometer(axis.x, axis.y, axis.z);
				break;
			case 21:
				dispatchSensorType(msg.arg1);
				break;
			case 11:
				dispatchClose();
				break;
			case 20:
				SensorValues axisOrientation = (SensorValues) msg.obj;
				dispatchOrientation(axisOrientation.x, axisOrientation.y, axisOrientation.z);
				break;
			case 30:
				SensorValues axisMagneticz = (SensorValues) msg.obj;
				dispatchMagnetic(axisMagneticz.x, axisMagneticz.y, axisMagneticz.z);
				break;
			case 40:
				dispatchUrl((String) msg.obj);
				break;
			case 99:
				// arg1 is the type code and arg2 the 1 or 0 status.
				dispatchSensorEnable(msg.arg1, msg.arg2);
				break;
		}
    }

}
