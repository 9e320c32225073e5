/*
 * Maps each what code posted by WebSensorController to one callback on the controller's
 * eventListener, and runs it on the Looper thread this handler was created on. Values x, y and z
 * come from a SensorFilter in obj, and int values come from arg1 and arg2. It also owns one
 * SensorFilter per sensor, which the controller fetches by index.
 */
package com.weldano.tad.sdk.view.webview;

import android.os.Handler;
import android.os.Message;

import java.util.Hashtable;

/**
* Delivers sensor messages to the controller's event listener.
*/

public class SensorEventDispatcher extends Handler {
	 
	/**
	 * The keys are autoboxed Integers 0, 1 and 2, so getProcessor returns null for any other
	 * index.
	 */
	private final Hashtable processors;
		
	final WebSensorController controller;
	
	public SensorEventDispatcher(WebSensorController controller) {
		
		this.controller = controller;
		
		this.processors = new Hashtable();
		// The controller uses index 0 for accelerometer readings, 1 for orientation and 2 for
		// magnetic.
		this.processors.put(0, new SensorFilter(controller));
		this.processors.put(1, new SensorFilter(controller));
		this.processors.put(2, new SensorFilter(controller));
	}
	
	public SensorFilter getProcessor(int index) {
		 
		return (SensorFilter) this.processors.get(index);
	}	
	
    public void handleMessage(Message message) {
    	SensorFilter filter = null;
    	
        // These codes match the templates in WebSensorController.initMessages, and any other code
        // is ignored.
        switch (message.what) {

        case 10:
        	filter = (SensorFilter)message.obj;
        	dispatchAccelerometer(filter.x, filter.y, filter.z);
        	break;
        	
	    case 20:
	    	filter = (SensorFilter)message.obj;
	    	dispatchOrientation(filter.x, filter.y, filter.z);
	    	break;
	    	
	    case 30:
	    	filter = (SensorFilter)message.obj;
	    	dispatchMagnetic(filter.x, filter.y, filter.z);
	    	break;
	    	
	    case 40:
	    	dispatchText((String)message.obj);
	    	break;
	    
	    case 11:
	    	dispatchReset();
	    	break;
	    	
	    case 99:
	    	// arg1 is the state ID, and arg2 is 1 for on and 0 for off.
	    	dispatchState(message.arg1, message.arg2);
	    	break;
	    	
	    case 21:
	    	dispatchStatus(message.arg1);
	    	break;	    	
	    }
    }
	
	
	private void dispatchAccelerometer(float x, float y, float z) {
		if (hasNoListener()) {
			return;
		}
		
		controller.eventListener.notifyAccelerometer(x, y, z);
	}
	
	private void dispatchReset() {
		if (hasNoListener()) {
			return;
		}
		
		controller.eventListener.notifyReset();
	}


	private void dispatchOrientation(float x, float y, float z) {
		if (hasNoListener()) {
			return;
		}
		
		controller.eventListener.notifyOrientation(x, y, z);
	}
	
	private void dispatchStatus(int type) {
		if (hasNoListener()) {
			return;
		}
		
		controller.eventListener.notifySensorStatus(type);
	}

	private void dispatchMagnetic(float x, float y, float z) {
		if (hasNoListener()) {
			return;
		}
		
		controller.eventListener.notifyMagnetic(x, y, z);
	}
	
	private void dispatchState(int mode, int status) {
		if (hasNoListener()) {
			return;
		}
		
		controller.eventListener.notifyStateChanged(mode, (status > 0));		
	}
	
	public void dispatchText(String msg) {
		if (hasNoListener()) {
			return;
		}
		
		controller.eventListener.notifyText(msg);
	}
	
	/**
	 * Checked on every delivery, so a listener set or cleared after a post decides whether that
	 * message is seen.
	 */
	private boolean hasNoListener() {
		return (controller.eventListener == null);
	}
	
}
