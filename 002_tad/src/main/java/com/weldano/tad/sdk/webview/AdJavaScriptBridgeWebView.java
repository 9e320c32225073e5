/*
 * Forwards every JavaScript-facing library call to another AdJavaScriptLibrary, but never on the
 * calling thread. Each method captures its arguments as finals, posts a Runnable to a Handler made
 * when the bridge is built, and returns at once. The wrapped library then runs the calls one at a
 * time, in the order they were posted, on the thread that constructed the bridge. This is also why
 * a type setter followed by an enable call reaches the wrapped library in that same order.
 */
package com.weldano.tad.sdk.webview;

import android.os.Handler;

/**
 * Javascript 연동시 연결점 인터페이스 구현
 */
public class AdJavaScriptBridgeWebView implements AdJavaScriptLibrary {

	/**
	 * Handler() with no arguments binds to the Looper of the constructing thread. Building the
	 * bridge on a thread without a Looper throws at construction time.
	 */
	private Handler mJavascriptHandler = new Handler();	
	private AdJavaScriptLibrary mlib;
	
	/**
	 * lib is not checked. A null value fails only later, as a NullPointerException inside a posted
	 * Runnable on the handler thread.
	 */
	public AdJavaScriptBridgeWebView(AdJavaScriptLibrary lib) {
		mlib = lib;		
	}

	/**
	 * The delay is applied after this method has returned, once the queued Runnable runs.
	 */
	public void ajsSetAccelerometerSensorDelay(final int delay) {
        mJavascriptHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mlib.ajsSetAccelerometerSensorDelay(delay);
			}
		});
		
	}

	public void ajsSetOrientationSensorDelay(final int delay) {
        mJavascriptHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mlib.ajsSetOrientationSensorDelay(delay);
			}
		});
	}

	public void ajsSetMagneticSensorDelay(final int delay) {
        mJavascriptHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mlib.ajsSetMagneticSensorDelay(delay);
			}
		});
	}

	public void ajsSetGpsLocationSensorDelay(final int delay) {
        mJavascriptHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mlib.ajsSetGpsLocationSensorDelay(delay);
			}
		});
		
	}

	public void ajsSetAccelerometerSensorType(final int type) {
        mJavascriptHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mlib.ajsSetAccelerometerSensorType(type);
			}
		});
		
	}

	public void ajsSetOrientationSensorType(final int type) {
        mJavascriptHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mlib.ajsSetOrientationSensorType(type);
			}
		});
		
	}

	public void ajsSetMagneticSensorType(final int type) {
        mJavascriptHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mlib.ajsSetMagneticSensorType(type);
			}
		});
		
	}

	public void ajsSetGpsLocationSensorType(final int type) {
        mJavascriptHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mlib.ajsSetGpsLocationSensorType(type);
			}
		});
		
	}

	public void ajsEnableNotifyAccelerometer() {
        mJavascriptHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mlib.ajsEnableNotifyAccelerometer();
			}
		});
		
	}

	public void ajsEnableNotifyOrientation() {
        mJavascriptHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mlib.ajsEnableNotifyOrientation();
			}
		});
		
	}

	public void ajsEnableNotifyMagnetic() {
        mJavascriptHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mlib.ajsEnableNotifyMagnetic();
			}
		});
		
	}

	public void ajsEnableNotifyGpsLocation() {
        mJavascriptHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mlib.ajsEnableNotifyGpsLocation();
			}
		});
		
	}

	public void ajsSelfPopupClose() {
        mJavascriptHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mlib.ajsSelfPopupClose();
			}
		});
		
	}

	/**
	 * The uri is passed through unchanged. Null and empty strings are handled by the wrapped
	 * library.
	 */
	public void ajsOpenFullBrowser(final String uri) {
        mJavascriptHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mlib.ajsOpenFullBrowser(uri);
			}
		});
		
	}
}
