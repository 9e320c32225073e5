package com.weldano.tad.sdk.view.webview;

/** A sensor's last values on their way to the page: the 2.31 SDK's SensorValues under the 2.45 name. */
public class SensorFilter extends SensorValues {

	public SensorFilter(WebSensorController controller) {
		super(controller);
	}

	public SensorFilter update(float x, float y, float z) {
		setValues(x, y, z);
		return this;
	}
}
