/*
 * Carries out the JsSensorBridge calls by configuring and starting the accelerometer, orientation,
 * magnetic and location listeners, and takes events through its own SensorEventListener2 methods.
 * Each event is copied from a template Message and posted to a SensorEventDispatcher after any
 * older pending message of the same kind is dropped, so eventListener sees only the latest one.
 * The *On flags let pauseSensors release everything and resumeSensors bring back only what was
 * enabled.
 */
package com.weldano.tad.sdk.view.webview;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Message;

import com.weldano.tad.sdk.view.AdPopup;
import com.weldano.tad.sdk.view.webview.sensor.AccelerometerListener;
import com.weldano.tad.sdk.view.webview.sensor.LocationTracker;
import com.weldano.tad.sdk.view.webview.sensor.MagneticListener;
import com.weldano.tad.sdk.view.webview.sensor.OrientationListener;

/**
 * Sensor-related feature object used in webview.
 */
public class WebSensorController implements SensorEventListener2, JsSensorBridge {
    
	private Context context;
	
    private AccelerometerListener accelerometerSensor;
    private OrientationListener orientationSensor;
    private MagneticListener magneticSensor;
    private LocationTracker gpsSensor = null;

    /**
     * Sensor event listener.
     */
    SensorEventListener2 eventListener;
    
    /**
     * Enabled state of each sensor, used to restore them on resume.
     */
    private boolean magneticOn = false;
    private boolean gpsOn = false;
    
    /**
     * Set only by the ajsEnableNotify methods, based on whether the listener actually registered
     * or started. pauseSensors leaves these flags unchanged.
     */
    private boolean accelerometerOn = false;
    private boolean orientationOn = false; 
	
	private AdPopup popupView;
	/**
	 * Built in a field initializer, so it exists before the constructor body calls initMessages.
	 * Being a Handler, it binds to the Looper of the thread that constructs this controller.
	 */
	private SensorEventDispatcher messageHandler = new SensorEventDispatcher(this);
	
	
	public WebSensorController(Context context) {
		this.context = context;		
		
        SensorManager sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        accelerometerSensor = new AccelerometerListener(sensorManager, this);        
        orientationSensor = new OrientationListener(sensorManager, this);        
        magneticSensor = new MagneticListener(sensorManager, this);
        gpsSensor = new LocationTracker(this.context, this, false);
        
        initMessages();
    }
	
	/**
	 * These are templates. Each post copies one with Message.obtain(template), which carries over
	 * what and the target handler, and in this class the templates themselves are only copied,
	 * never sent.
	 */
	Message stateMessage;
	Message resetMessage;
	Message statusMessage;
	Message accelerometerMessage;
	Message orientationMessage;
	Message magneticMessage;
	Message gpsMessage;

	private void initMessages() {
		// These what codes must match the cases in SensorEventDispatcher.handleMessage.
		stateMessage = messageHandler.obtainMessage(99);
		resetMessage = messageHandler.obtainMessage(11);
		statusMessage = messageHandler.obtainMessage(21);
		accelerometerMessage = messageHandler.obtainMessage(10);
		orientationMessage = messageHandler.obtainMessage(20);
		magneticMessage = messageHandler.obtainMessage(30);
		gpsMessage = messageHandler.obtainMessage(40);			
	}
	
	public void setPopupView(AdPopup popupView) {
		this.popupView = popupView;
	}



	public void setEventListener(SensorEventListener2 eventListener) {
		this.eventListener = eventListener;
	}


	@Override
	public void ajsSetAccelerometerSensorDelay(int interval) {
		accelerometerSensor.setInterval(interval);
	}

	@Override
	public void ajsSetOrientationSensorDelay(int interval) {
		orientationSensor.setInterval(interval);
	}

	@Override
	public void ajsSetMagneticSensorDelay(int interval) {
		magneticSensor.setInterval(interval);
	}

	@Override
	public void ajsSetGpsLocationSensorDelay(int interval) {
		gpsSensor.setMinTime(interval);
	}
	
	@Override
	public void ajsSetAccelerometerSensorType(int type) {
		accelerometerSensor.setMode(type);
	}

	@Override
	public void ajsSetOrientationSensorType(int type) {
		orientationSensor.setMode(type);
	}

	@Override
	public void ajsSetMagneticSensorType(int type) {
		magneticSensor.setAccuracy(type);
	}

	@Override
	public void ajsSetGpsLocationSensorType(int type) {
		gpsSensor.setFlags(type);
	}    
    
	
	@Override
	public void ajsEnableNotifyAccelerometer() {
        // Registering only when not yet registered avoids a second registration on repeated calls.
        if (!accelerometerSensor.isRegistered()) {
        	accelerometerSensor.register();
        }
        
        accelerometerOn = accelerometerSensor.isRegistered();
        
        // The state ID is 10, or 11 when the accelerometer mode is 0. It travels in arg1 of a
        // what-99 message, so it does not clash with the reset message's what of 11.
        int msgID = 10;
        switch (accelerometerSensor.getMode()) {
			case 0:
				msgID = 11;
				break;
		}
        notifyStateChanged(msgID, accelerometerOn);
	}
	
	@Override
	public void ajsEnableNotifyOrientation() {
        if (!orientationSensor.isRegistered()) {
    		orientationSensor.register();
        }
        
        orientationOn = orientationSensor.isRegistered();
        
        // Orientation uses the same scheme: 20, or 21 in mode 0.
        int msgID = 20;
        switch (orientationSensor.getMode()) {
			case 0:
				msgID = 21;
				break;
		}
        notifyStateChanged(msgID, orientationOn);
	}

	@Override
	public void ajsEnableNotifyMagnetic() {
        if (!magneticSensor.isRegistered()) {
    		magneticSensor.register();
        }
        
        magneticOn = magneticSensor.isRegistered();
        notifyStateChanged(30, magneticOn);
	}
	
	@Override
	public void ajsEnableNotifyGpsLocation() {
        if (!gpsSensor.isRunning()) {
        	gpsSensor.start();
        }
        
        gpsOn = gpsSensor.isRunning();
        notifyStateChanged(40, gpsOn);
	}
	
	
	
	@Override
	public void ajsSelfPopupClose() {
		// Without a popup set, closing does nothing.
		if (this.popupView != null) {
			this.popupView.close();
		}
	}	

	
    @Override
	public void ajsOpenFullBrowser(String url) {
    	openUrl(url);				
	}
    
	private void openUrl(String url) {
		// Null and empty URLs are ignored, which covers the empty string JsBridgeHandler sends for
		// a missing URL.
		if (url == null || url.length() <  1) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		intent.setSelector(null);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// If no activity handles the URI, the link is ignored.
		try {
			this.context.startActivity(intent);
		} catch (android.content.ActivityNotFoundException e) {
			// no app handles this link
		}
	}



	@Override
	public void notifyStateChanged(int mode, boolean status) {
		// Each call gets a fresh copy, so the template itself never enters the queue.
		Message message = Message.obtain(stateMessage);
		
		message.arg1 = mode;
		message.arg2 = 0;
		if (status) {
			message.arg2 = 1;
		}		
		// Dropping the queued message with the same what and state ID keeps only the latest one
		// per state ID. State changes for all sensors share what 99, so obj carries the boxed ID
		// (a cached Integer for these small values, so removeMessages can match it by identity).
		message.obj = Integer.valueOf(mode);
		messageHandler.removeMessages(message.what, message.obj);
		message.sendToTarget();
	}


	@Override
	public void notifyReset() {
		Message message = Message.obtain(resetMessage);		
		
		// Dropping the pending reset first keeps at most one reset queued.
		messageHandler.removeMessages(message.what);
		message.sendToTarget();
	}



	@Override
	public void notifySensorStatus(int type) {
		Message message = Message.obtain(statusMessage);	
		message.arg1 = type;
		// Only the newest status type stays queued.
		messageHandler.removeMessages(message.what);
		message.sendToTarget();
	}


	@Override
	public void notifyAccelerometer(float x, float y, float z) {
		Message message = Message.obtain(accelerometerMessage);		
		// Processor 0 is the accelerometer's SensorFilter. Removing the pending message first
		// means a burst of readings leaves only the newest one queued for the listener.
		message.obj = messageHandler.getProcessor(0).update(x, y, z);
		messageHandler.removeMessages(message.what);
		message.sendToTarget();
	}

	@Override
	public void notifyOrientation(float x, float y, float z) {
		Message message = Message.obtain(orientationMessage);		
		message.obj = messageHandler.getProcessor(1).update(x, y, z);
		messageHandler.removeMessages(message.what);
		message.sendToTarget();
	}


	@Override
	public void notifyMagnetic(float x, float y, float z) {
		Message message = Message.obtain(magneticMessage);		
		message.obj = messageHandler.getProcessor(2).update(x, y, z);
		messageHandler.removeMessages(message.what);
		message.sendToTarget();
	}

	@Override
	public void notifyText(String str) {
		// Text goes out in obj under what 40, and as with the readings only the newest text stays
		// queued.
		Message message = Message.obtain(gpsMessage);		
		message.obj = str;
		messageHandler.removeMessages(message.what);
		message.sendToTarget();
	}	
	

	
	/**
	 * Restores sensors that were previous sleeping sensors in a resumed state.
	 */
	public void resumeSensors() {

		// Only sensors turned on through the ajsEnableNotify methods come back, and each is
		// started only if it is not already running.
		if (accelerometerOn) {
			if (!accelerometerSensor.isRegistered()) {
				accelerometerSensor.register();
			}
		}
		
		if (orientationOn) {
			if (!orientationSensor.isRegistered()) {
				orientationSensor.register();
			}
		}
		
		if (magneticOn) {
			if (!magneticSensor.isRegistered()) {
				magneticSensor.register();
			}
		}
		
		if (gpsOn) {
			if (!gpsSensor.isRunning()) {
				gpsSensor.start();
			}
		}		
	}
	
	
	/**
	 * Stops every active listener but keeps the *On flags, so resumeSensors restarts the same set.
	 */
	public void pauseSensors() {
		if (accelerometerSensor.isRegistered()) {
			accelerometerSensor.unregister();
		}
		
		if (orientationSensor.isRegistered()) {
			orientationSensor.unregister();
		}
		
		if (magneticSensor.isRegistered()) {
			magneticSensor.unregister();
		}
		
		if (gpsSensor.isRunning()) {
			gpsSensor.stop();
		}
	}	
}
