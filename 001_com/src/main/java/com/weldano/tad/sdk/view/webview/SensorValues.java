/*
 * Mutable x, y, z triple reused as a reading buffer; setValues overwrites all three and returns
 * the same instance so it can be stored straight into msg.obj.
 */
package com.weldano.tad.sdk.view.webview;

public class SensorValues {
	public float x;
	public float y;
	public float z;
	final SensorEventListener2 owner;
	
	public SensorValues(SensorEventListener2 controller) {
		this.owner = controller;
		this.x = 0f;
		this.y = 0f;
		this.z = 0f;
	}

	public SensorValues setValues(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}
}
