/*
 * Carries out bridge requests from the ad page against four device data sources and relays their
 * readings back. Bridge calls register or start the accelerometer, orientation, magnetic and
 * location listeners, change their intervals and modes, close the popup through a
 * BannerInitCallback, or open a URL in an outside app. Readings arriving through
 * WebviewSensorCallback are packed into Messages copied from templates and posted to a
 * SensorMessageHandler, which forwards them to sensorListener on its Looper thread. pauseSensors
 * and resumeSensors stop and restart only the sources the page enabled.
 */
package com.weldano.tad.sdk.view.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.weldano.tad.sdk.view.BannerInitCallback;
import com.weldano.tad.sdk.view.webview.sensor.AccelerometerListener;
import com.weldano.tad.sdk.view.webview.sensor.GyroscopeListener;
import com.weldano.tad.sdk.view.webview.sensor.LocationTracker;
import com.weldano.tad.sdk.view.webview.sensor.OrientationListener;

public class SensorBridgeController implements WebviewSensorCallback, AdJavaScriptBridge {
	
	/**
	 * Package-visible so SensorMessageHandler can forward to it; while it is null, readings are
	 * still queued but dropped on delivery.
	 */
	WebviewSensorCallback sensorListener;
	private BannerInitCallback popupListener;
	/**
	 * Field initialisers run before the constructor body, so the handler exists when initMessages
	 * calls obtainMessage; it binds to the Looper of the constructing thread.
	 */
	private SensorMessageHandler handler = new SensorMessageHandler(this);
	/**
	 * Templates only, each send copies one with Message.obtain; their what codes pair with
	 * SensorMessageHandler: 10 accelerometer, 11 close, 20 orientation, 21 sensor type, 30
	 * magnetic, 40 URL, 99 enable status.
	 */
	Message messageSensorEnable, messageSensorDisable, messageAccelerometerType, messageInitLocation, messageOrientationValues,
			messageMagneticValues, messageGpsValues;

	/** Accelerometer Sensor */
	private AccelerometerListener accelerometerController;
	/** Orientation Sensor */
	private OrientationListener orientationController;
	/** Magnetic Sensor */
	private GyroscopeListener magneticController;
	/** Location Sensor */
	private LocationTracker locationController = null;

	private Context context;
	/**
	 * Record which sources the page enabled, so resumeSensors restarts them after pauseSensors;
	 * they change only when an ajsEnableNotify call stores the listener's registration result.
	 */
	private boolean accelerometerEnabled = false;
	private boolean orientationEnabled = false;
	private boolean magneticEnabled = false;
	private boolean gpsEnabled = false;

	public SensorBridgeController(Context context) {
		this.context = context;

		// Sensors
		this.accelerometerController = new AccelerometerListener(this.context, this);
		this.orientationController = new OrientationListener(this.context, this);
		this.magneticController = new GyroscopeListener(this.context, this);
		this.locationController = new LocationTracker(this.context, this, false);

		initMessages();
	}

	private void openBrowser(String url) {
		// Null or empty URLs are ignored; only ActivityNotFoundException is caught, so other
		// failures from startActivity propagate.
		if (url == null || url.length() < 1) {
			return;
		}

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets startActivity work from a context that is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			this.context.startActivity(i);
		} catch (android.content.ActivityNotFoundException e) {
			// no app handles this link
		}
	}

	private void initMessages() {
		messageSensorEnable = handler.obtainMessage(99);
		messageSensorDisable = handler.obtainMessage(11);
		messageAccelerometerType = handler.obtainMessage(21);
		messageInitLocation = handler.obtainMessage(10);
		messageOrientationValues = handler.obtainMessage(20);
		messageMagneticValues = handler.obtainMessage(30);
		messageGpsValues = handler.obtainMessage(40);
	}

	@Override
	public void accelerometer(float x, float y, float z) {
		// Uses the what-10 template, which SensorMessageHandler dispatches as an accelerometer
		// reading.
		Message msg = Message.obtain(messageInitLocation);
		// Slot 0 is a single shared buffer reused for every reading; removing pending what-10
		// messages keeps at most one queued, so three readings before the Looper runs yield one
		// callback with the third.
		SensorValues axis = handler.getListener(0);
		msg.obj = axis.setValues(x, y, z);
		handler.removeMessages(msg.what);
		msg.sendToTarget();
	}
	
	@Override
	public void close() {
		Message msg = Message.obtain(messageSensorDisable);
		// Any queued close is dropped first, so repeated calls collapse into one delivery.
		handler.removeMessages(msg.what);
		msg.sendToTarget();
	}

	@Override
	public void orientation(float x, float y, float z) {
		Message msg = Message.obtain(messageOrientationValues);
		SensorValues axis = handler.getListener(1);
		msg.obj = axis.setValues(x, y, z);
		handler.removeMessages(msg.what);
		msg.sendToTarget();
	}

	@Override
	public void magnetic(float x, float y, float z) {
		Message msg = Message.obtain(messageMagneticValues);
		SensorValues axis = handler.getListener(2);
		msg.obj = axis.setValues(x, y, z);
		handler.removeMessages(msg.what);
		msg.sendToTarget();
	}

	@Override
	public void openUrl(String url) {
		// The URL travels in obj under what 40, which the handler dispatches as openUrl.
		Message msg = Message.obtain(messageGpsValues);
		msg.obj = url;
		handler.removeMessages(msg.what);
		msg.sendToTarget();
	}

	@Override
	public void ajsEnableNotifyAccelerometer() {
		// register is skipped when already registered, so repeated enable calls do not register
		// twice.
		if (!accelerometerController.isRegistered()) {
			accelerometerController.register();
		}

		// Stores the actual result, so a failed register records false and reports status 0.
		accelerometerEnabled = accelerometerController.isRegistered();

		int action;
		// The reported type code depends on the mode: mode 0 reports 11 and any other mode 10;
		// orientation below likewise reports 21 or 20.
		switch (accelerometerController.getMode()) {
			case 0:
				action = 11;
				break;
			default:
				action = 10;
				break;
		}

		sensorEnable(action, accelerometerEnabled);
	}

	@Override
	public void ajsEnableNotifyGpsLocation() {
		if (!locationController.isRunning()) {
			locationController.startUpdates();
		}

		gpsEnabled = locationController.isRunning();

		// GPS always reports type 40 and magnetic 30, whatever their mode.
		sensorEnable(40, gpsEnabled);
	}

	@Override
	public void ajsEnableNotifyMagnetic() {
		if (!magneticController.isRegistered()) {
			magneticController.register();
		}

		magneticEnabled = magneticController.isRegistered();

		sensorEnable(30, magneticEnabled);
	}

	@Override
	public void ajsEnableNotifyOrientation() {
		if (!this.orientationController.isRegistered()) {
			this.orientationController.register();
		}
		orientationEnabled = orientationController.isRegistered();
		int action;
		switch (orientationController.getMode()) {
			case 0:
				action = 21;
				break;
			default:
				action = 20;
				break;
		}
		sensorEnable(action, orientationEnabled);
	}

	@Override
	public void ajsOpenFullBrowser(String openUrl) {
		openBrowser(openUrl);
	}

	@Override
	public void ajsSelfPopupClose() {
		// Does nothing until setPopupListener has been given a non-null listener.
		if (popupListener != null) {
	          popupListener.closePopup();
	    }
	}

	@Override
	public void ajsSetAccelerometerSensorDelay(int delay) {
		accelerometerController.setThreshold(delay);
	}

	@Override
	public void ajsSetAccelerometerSensorType(int type) {
		accelerometerController.setMode(type);
	}

	@Override
	public void ajsSetGpsLocationSensorDelay(
		int updateInMilliseconds) {
		locationController.setInterval(updateInMilliseconds);
	}

	@Override
	public void ajsSetGpsLocationSensorType(int type) {
		locationController.setMode(type);
	}

	@Override
	public void ajsSetMagneticSensorDelay(int delay) {
		magneticController.setInterval(delay);
	}

	@Override
	public void ajsSetMagneticSensorType(int type) {
		magneticController.setAccuracy(type);
	}

	@Override
	public void ajsSetOrientationSensorDelay(int delay) {
		this.orientationController.setInterval(delay);
	}

	@Override
	public void ajsSetOrientationSensorType(int type) {
		this.orientationController.setMode(type);
	}

	@Override
	public void sensorType(int delay) {
		// Only the latest pending type message survives; arg1 carries the value.
		Message msg = Message.obtain(messageAccelerometerType);
		msg.arg1 = delay;
		handler.removeMessages(msg.what);
		msg.sendToTarget();
	}

	@Override
	public void sensorEnable(int type, boolean status) {
		Message msg = Message.obtain(messageSensorEnable);
		msg.arg1 = type;
		// Message has no boolean field, so status is encoded as 1 or 0 in arg2; the handler turns
		// it back with status > 0.
		msg.arg2 = 0;
		
		if (status) {
			msg.arg2 = 1;
		}
		
		// Pending messages are matched by obj, and Integer.valueOf returns the same cached
		// instance for small values like these codes, so only a queued report of the same type is
		// replaced, e.g. a new 30 replaces a queued 30 but keeps a queued 40.
		msg.obj = Integer.valueOf(type);
		handler.removeMessages(msg.what, msg.obj);
		msg.sendToTarget();
	}

	public void setSensorListener(WebviewSensorCallback listener) {
		sensorListener = listener;
	}

	public void setPopupListener(BannerInitCallback listener) {
		popupListener = listener;
	}

	/**
	 * Re-registers only sources the page enabled that are not running now; counterpart of
	 * pauseSensors.
	 */
	public void resumeSensors() {
		if (accelerometerEnabled && !accelerometerController.isRegistered()) {
			accelerometerController.register();
		}

		if (orientationEnabled && !orientationController.isRegistered()) {
			orientationController.register();
		}

		if (magneticEnabled && !magneticController.isRegistered()) {
			magneticController.register();
		}

		if (gpsEnabled && !locationController.isRunning()) {
			locationController.startUpdates();
		}
	}

	/**
	 * Stops every running source but leaves the enabled flags untouched, so resumeSensors can
	 * restore the same set.
	 */
	public void pauseSensors() {
		if (accelerometerController.isRegistered()) {
			accelerometerController.unregister();
		}

		if (orientationController.isRegistered()) {
			orientationController.unregister();
		}

		if (magneticController.isRegistered()) {
			magneticController.unregister();
		}

		if (locationController.isRunning()) {
			locationController.stopUpdates();
		}
	}
}
