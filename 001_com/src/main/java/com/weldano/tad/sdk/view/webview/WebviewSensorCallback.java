package com.weldano.tad.sdk.view.webview;

/**
 * Sensor values on their way to the web page. One interface under the names of three generations:
 * 003's notify* (SensorEventListener2), the controller's (accelerometer, close, ...) and the page
 * bridge's (onAccelerometer, onShake, ...); each name hands on to the next, so an implementation
 * overrides one of the sets and receives calls made under any of them. The sensors' own names
 * (onAcceleration, onOrientationChanged, onMagneticField, onLocationData) start at notify*.
 */
public interface WebviewSensorCallback extends SensorEventListener2 {

	default void onAcceleration(float x, float y, float z) {
		notifyAccelerometer(x, y, z);
	}

	default void onOrientationChanged(int direction) {
		notifySensorStatus(direction);
	}

	default void onMagneticField(float x, float y, float z) {
		notifyMagnetic(x, y, z);
	}

	default void onLocationData(String location) {
		notifyText(location);
	}

	default void notifyAccelerometer(float x, float y, float z) {
		accelerometer(x, y, z);
	}

	default void notifyReset() {
		close();
	}

	default void notifyOrientation(float x, float y, float z) {
		orientation(x, y, z);
	}

	default void notifyMagnetic(float x, float y, float z) {
		magnetic(x, y, z);
	}

	default void notifySensorStatus(int type) {
		sensorType(type);
	}

	default void notifyStateChanged(int mode, boolean status) {
		sensorEnable(mode, status);
	}

	default void notifyText(String message) {
		openUrl(message);
	}

	default void accelerometer(float x, float y, float z) {
		onAccelerometer(x, y, z);
	}

	default void close() {
		onShake();
	}

	default void orientation(float x, float y, float z) {
		onOrientation(x, y, z);
	}

	default void magnetic(float x, float y, float z) {
		onMagnetic(x, y, z);
	}

	default void sensorType(int type) {
		onGravitySingleWay(type);
	}

	default void sensorEnable(int type, boolean status) {
		onNotifyEnable(type, status);
	}

	default void openUrl(String url) {
		onGps(url);
	}

	default void onAccelerometer(float x, float y, float z) {
		notifyAccelerometer(x, y, z);
	}

	default void onShake() {
		notifyReset();
	}

	default void onOrientation(float x, float y, float z) {
		notifyOrientation(x, y, z);
	}

	default void onMagnetic(float x, float y, float z) {
		notifyMagnetic(x, y, z);
	}

	default void onGravitySingleWay(int direction) {
		notifySensorStatus(direction);
	}

	default void onNotifyEnable(int type, boolean enable) {
		notifyStateChanged(type, enable);
	}

	default void onGps(String location) {
		notifyText(location);
	}
}
