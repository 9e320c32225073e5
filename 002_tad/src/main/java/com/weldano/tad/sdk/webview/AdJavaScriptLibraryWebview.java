/*
 * Connects page JavaScript to device sensors in both directions. Inbound, the delay and type
 * setters configure the listener objects directly, while the enable calls are posted to
 * mJavascriptHandler, which starts the listener and reports the result through notifyEvent.
 * Outbound, the listeners call the callback methods on this object. Each one posts a Runnable that
 * copies a template Message, fills it in, removes any still-pending message with the same what,
 * and sends it to CustomToJavascriptHandler. That handler unpacks the message and forwards it
 * through the proxy methods to the external callback. start and stop resume and pause the
 * listeners around their owner's lifecycle.
 */
package com.weldano.tad.sdk.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.weldano.tad.sdk.webview.sensor.SensorAccelerometerListener;
import com.weldano.tad.sdk.webview.sensor.SensorGpsLocationListener;
import com.weldano.tad.sdk.webview.sensor.SensorMagneticListener;
import com.weldano.tad.sdk.webview.sensor.SensorOrientationListener;

import java.util.Hashtable;

/**
 * Javascript 연동시 연결되는 실 구현체
 */
public class AdJavaScriptLibraryWebview implements AdJavaScriptLibrary,
		AdJavaScriptCallback {
	/**
	 * This context is used both to build the listeners and to launch the browser Intent.
	 */
	private Context mContext;
	private CloseAction closeAction;
	private SensorAccelerometerListener mSensorAccel = null;
	private SensorOrientationListener mSensorOrien = null;
	private SensorMagneticListener mSensorMagnetic = null;
	private SensorGpsLocationListener mSensorGps = null;
	/**
	 * Each flag records whether the last enable call left its listener running. stop() leaves the
	 * flags alone, so start() can later restart exactly those sensors.
	 */
	private boolean mEnableSensorAccel = false;
	private boolean mEnableSensorOrien = false;
	private boolean mEnableSensorMagnetic = false;
	private boolean mEnableSensorGps = false;

	/**
	 * Like mJavascriptHandler, this handler binds to the constructing thread's Looper. Every event
	 * therefore takes two hops on that same thread: the post, then the message.
	 */
	private CustomToJavascriptHandler mToJavascriptHandler = new CustomToJavascriptHandler();
	/**
	 * These templates are obtained once and never sent themselves. Each event sends
	 * Message.obtain(template), which copies what, arg1, arg2, obj and target, so the templates
	 * stay reusable.
	 */
	Message mMessageNotifyEvent;
	Message mMessageOnShakeEvent;
	Message mMessageOnGravitySingleWayEvent;
	Message mMessageOnAccelerometerEvent;
	Message mMessageOnOrientationEvent;
	Message mMessageOnMagneticEvent;
	Message mMessageOnLocationChanged;
	

	/**
	 * Enable requests, close requests and every sensor callback are serialized through this
	 * handler's queue.
	 */
	private Handler mJavascriptHandler = new Handler();
	/**
	 * This may stay null. The proxy methods then drop events rather than buffering them.
	 */
	private AdJavaScriptCallback callback;

	public AdJavaScriptLibraryWebview(Context context) {
		mContext = context;
		// Each listener receives this object as its callback. No sensor is started here; a
		// listener starts only on an enable call or through start().
		mSensorAccel = new SensorAccelerometerListener(mContext, this);
		mSensorOrien = new SensorOrientationListener(mContext, this);
		mSensorMagnetic = new SensorMagneticListener(mContext, this);
		
		//false 는 wifi mode
		mSensorGps = new SensorGpsLocationListener(mContext,this, false);

		// Field initializers run before the constructor body, so mToJavascriptHandler already
		// exists when initMessage runs.
		initMessage();
	}

	/**
	 * Every template's what equals a case in handleMessage. A new event kind needs both a template
	 * here and a matching case there.
	 */
	private void initMessage() {
		mMessageNotifyEvent = mToJavascriptHandler.obtainMessage(ST_NOTIFY_EVENT);
		mMessageOnShakeEvent = mToJavascriptHandler.obtainMessage(ST_ACCELEROMETER_SHAKE);
		mMessageOnGravitySingleWayEvent = mToJavascriptHandler.obtainMessage(ST_ORIENTATION_WAY);
		
	
		mMessageOnAccelerometerEvent = mToJavascriptHandler.obtainMessage(ST_ACCELEROMETER_NORMAL);
		mMessageOnOrientationEvent = mToJavascriptHandler.obtainMessage(ST_ORIENTATION_NORMAL);
		mMessageOnMagneticEvent = mToJavascriptHandler.obtainMessage(ST_MAGNETICFIELD_NORMAL);
		mMessageOnLocationChanged = mToJavascriptHandler.obtainMessage(ST_GPSLOCATION_NORMAL);
		
	}

	/**
	 * If no close action is set, close and open-browser requests still run, but nothing is closed.
	 */
	public void setCloseAction(CloseAction closeAction) {
		this.closeAction = closeAction;
	}

	public void setJavascriptCallback(AdJavaScriptCallback callback) {
		this.callback = callback;
	}

	/**
	 * The setters act at once on the caller's thread, while enable calls are posted. A type set
	 * just before an enable is therefore already in place when the posted enable reads it.
	 */
	public void ajsSetAccelerometerSensorDelay(int value) {
		mSensorAccel.setDelay(value);
	}

	public void ajsSetOrientationSensorDelay(int value) {
		mSensorOrien.setDelay(value);
	}

	public void ajsSetMagneticSensorDelay(int value) {
		mSensorMagnetic.setDelay(value);
	}

	public void ajsSetGpsLocationSensorDelay(int value) {
		mSensorGps.setDelay(value);

	}

	public void ajsSetAccelerometerSensorType(int value) {
		mSensorAccel.setSensorType(value);

	}

	public void ajsSetOrientationSensorType(int value) {
		mSensorOrien.setSensorType(value);

	}

	public void ajsSetMagneticSensorType(int value) {
		mSensorMagnetic.setSensorType(value);

	}

	public void ajsSetGpsLocationSensorType(int value) {
		mSensorGps.setSensorType(value);
	}

	/**
	 * The close is deferred to the handler thread, not run on the JavaScript caller's thread.
	 */
	public void ajsSelfPopupClose() {
		mJavascriptHandler.post(new Runnable() {
			public void run() {
				if (closeAction != null) {
					closeAction.close();
				}
			}
		});
	}

	/**
	 * The popup is closed whether or not a browser opened. For example, ajsOpenFullBrowser("")
	 * starts nothing but still closes.
	 */
	public void ajsOpenFullBrowser(final String uri) {
		mJavascriptHandler.post(new Runnable() {
			public void run() {
				openFullBrowser(uri);
				if (closeAction != null) {
					closeAction.close();
				}
			}
		});
	}

	private void openFullBrowser(String uri) {

		// A null or empty uri returns quietly without starting any activity.
		if (uri == null || uri.length() < 1) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// This flag is required when startActivity is called from a Context that is not an
		// Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// Uri.parse does no validation. A uri that no app can handle raises
			// ActivityNotFoundException, which is swallowed here.
			mContext.startActivity(i);
		} catch (ActivityNotFoundException e) {
			// 처리할 앱이 없는 주소는 무시
		}
	}

	public void ajsEnableNotifyAccelerometer() {
		mJavascriptHandler.post(new Runnable() {

			public void run() {
				// The isStart check keeps repeated enable calls from starting the listener twice.
				if (!mSensorAccel.isStart()) {
					mSensorAccel.start();
				}

				// The flag reflects the actual state after the attempt, so it is false if start
				// did not take effect.
				mEnableSensorAccel = mSensorAccel.isStart();
				int type = mSensorAccel.getSensorType();
				int rType = 0;
				// The code reported depends on the type: type 0 reports 11 (shake), and any other
				// type reports 10. For example, ajsSetAccelerometerSensorType(0) followed by
				// enable leads to notifyEvent(11, true) when the start succeeds.
				switch (type) {
				case 0:
					// 흔들기 타입
					rType = ST_ACCELEROMETER_SHAKE;
					break;
				default:
					rType = ST_ACCELEROMETER_NORMAL;
				}

				notifyEvent(rType, mEnableSensorAccel);
			}
		});
	}

	public void ajsEnableNotifyOrientation() {
		mJavascriptHandler.post(new Runnable() {

			public void run() {
				if (!mSensorOrien.isStart()) {
					mSensorOrien.start();
				}

				mEnableSensorOrien = mSensorOrien.isStart();
				int type = mSensorOrien.getSensorType();
				int rType = 0;
				// Type 0 reports 21 (single-way), and any other type reports 20.
				switch (type) {
				case 0:
					// 방향 이벤트 타입
					rType = ST_ORIENTATION_WAY;
					break;
				default:
					rType = ST_ORIENTATION_NORMAL;
				}
				notifyEvent(rType, mEnableSensorOrien);
			}
		});
	}

	public void ajsEnableNotifyMagnetic() {
		mJavascriptHandler.post(new Runnable() {

			public void run() {
				if (!mSensorMagnetic.isStart()) {
					mSensorMagnetic.start();
				}

				mEnableSensorMagnetic = mSensorMagnetic.isStart();
				// The magnetic sensor always reports 30, whatever its type setting.
				notifyEvent(ST_MAGNETICFIELD_NORMAL, mEnableSensorMagnetic);
			}
		});
	}

	public void ajsEnableNotifyGpsLocation() {
		mJavascriptHandler.post(new Runnable() {

			public void run() {
				if (!mSensorGps.isStart()) {
					mSensorGps.start();
				}
				mEnableSensorGps = mSensorGps.isStart();
				// GPS always reports 40, whether it runs in wifi or gps mode.
				notifyEvent(ST_GPSLOCATION_NORMAL, mEnableSensorGps);
			}
		});
	}

	// ======================================================================
	public void notifyEvent(final int type, final boolean enable) {
		// Even when called from an enable Runnable already on this thread, the work is posted
		// again, so it runs after the current Runnable finishes.
		mJavascriptHandler.post(new Runnable() {

			public void run() {
				Message msg = Message.obtain(mMessageNotifyEvent);
				msg.arg1 = type;
				msg.arg2 = 0;
				// Message args are ints, so the boolean is encoded as 1 or 0. proxyNotifyEvent
				// decodes it with arg2 > 0.
				if(enable) msg.arg2 = 1;
				msg.obj = Integer.valueOf(type);
				// removeMessages(what, obj) matches obj by identity. Integer.valueOf returns
				// cached instances for values from -128 to 127, so every code from 10 to 99 maps
				// to one shared object. The call therefore drops only the pending notice for the
				// same sensor code, and notices for other sensors stay queued.
				mToJavascriptHandler.removeMessages(msg.what, msg.obj);
				msg.sendToTarget();
			}
		});

	}

	public void onShakeEvent() {
		mJavascriptHandler.post(new Runnable() {

			public void run() {
				Message msg = Message.obtain(mMessageOnShakeEvent);
				// Removing pending shake messages first means a burst of shakes arriving faster
				// than the queue drains delivers only one event.
				mToJavascriptHandler.removeMessages(msg.what);
				msg.sendToTarget();
			}
		});
	}

	public void onGravitySingleWayEvent(final int arg1) {
		mJavascriptHandler.post(new Runnable() {

			public void run() {
				Message msg = Message.obtain(mMessageOnGravitySingleWayEvent);
				// arg1 carries the rotation value, and only the newest pending value survives.
				msg.arg1 = arg1;
				mToJavascriptHandler.removeMessages(msg.what);
				msg.sendToTarget();
			}
		});

	}

	public void onAccelerometerEvent(final float fX, final float fY, final float fZ) {
		mJavascriptHandler.post(new Runnable() {

			public void run() {
				Message msg = Message.obtain(mMessageOnAccelerometerEvent);
				// No object is allocated per event. msg.obj is the single FloatXYZ kept for this
				// sensor, overwritten in place with the newest values. Together with removing
				// pending messages of the same what, at most one accelerometer message is queued
				// at a time.
				msg.obj = mToJavascriptHandler.newFloatXYZ(CustomToJavascriptHandler.FLOAT_XYZ_ACCELEROMETER)
						.setXYZ(fX, fY, fZ);
				mToJavascriptHandler.removeMessages(msg.what);
				msg.sendToTarget();
			}
		});
	}


	public void onOrientationEvent(final float fX, final float fY, final float fZ) {
		mJavascriptHandler.post(new Runnable() {
			public void run() {
				Message msg = Message.obtain(mMessageOnOrientationEvent);
				// This works the same way as the accelerometer path, using the shared orientation
				// instance.
				msg.obj = mToJavascriptHandler.newFloatXYZ(CustomToJavascriptHandler.FLOAT_XYZ_ORIENTATION)
						.setXYZ(fX, fY, fZ);
				mToJavascriptHandler.removeMessages(msg.what);
				msg.sendToTarget();
			}
		});

	}

	public void onMagneticEvent(final float fX, final float fY, final float fZ) {
		mJavascriptHandler.post(new Runnable() {

			public void run() {
				Message msg = Message.obtain(mMessageOnMagneticEvent);
				// This again reuses the shared instance, here the one for the magnetic field.
				msg.obj = mToJavascriptHandler.newFloatXYZ(CustomToJavascriptHandler.FLOAT_XYZ_MAGNETICFIELD)
						.setXYZ(fX, fY, fZ);
				mToJavascriptHandler.removeMessages(msg.what);
				msg.sendToTarget();
			}
		});

	}

	public void onLocationChanged(final String what) {
		mJavascriptHandler.post(new Runnable() {

			public void run() {
				Message msg = Message.obtain(mMessageOnLocationChanged);
				// The string goes through as obj unchanged, including null.
				msg.obj = what;
				mToJavascriptHandler.removeMessages(msg.what);
				msg.sendToTarget();
			}
		});

	}

	// ------------------------------------------------------------

	private boolean isCallbackNull() {
		if (callback == null)
			return true;

		return false;
	}

	/**
	 * The proxy methods run inside handleMessage. Any event arriving while no callback is set is
	 * discarded.
	 */
	public void proxyNotifyEvent(final int what, final int arg2) {
		if (isCallbackNull())
			return;
		
		boolean bEnable = false;
		// Any positive arg2 decodes as true, reversing the 1/0 encoding used in notifyEvent.
		if(arg2 > 0) bEnable = true;
		callback.notifyEvent(what, bEnable);
	}

	public void proxyAccelerometerEvent(final float fX, final float fY, final float fZ) {
		if (isCallbackNull())
			return;
		callback.onAccelerometerEvent(fX, fY, fZ);
	}

	public void proxyGravitySingleWayEvent(final int arg1) {
		if (isCallbackNull())
			return;
		callback.onGravitySingleWayEvent(arg1);

	}

	public void proxyLocationChanged(final String what) {
		if (isCallbackNull())
			return;
		callback.onLocationChanged(what);

	}

	public void proxyMagneticEvent(final float fX, final float fY, final float fZ) {
		if (isCallbackNull())
			return;
		callback.onMagneticEvent(fX, fY, fZ);

	}

	public void proxyOrientationEvent(final float fX, final float fY, final float fZ) {
		if (isCallbackNull())
			return;
		callback.onOrientationEvent(fX, fY, fZ);

	}

	public void proxyShakeEvent() {
		if (isCallbackNull())
			return;
		callback.onShakeEvent();
	}

	/**
	 * Only listeners that were enabled and are now stopped get restarted. For example, if only the
	 * GPS was enabled, stop() followed by start() restarts only the GPS listener.
	 */
	public void start() {

		if (mEnableSensorAccel && !mSensorAccel.isStart()) {
			mSensorAccel.start();
		}

		if (mEnableSensorOrien && !mSensorOrien.isStart()) {
			mSensorOrien.start();
		}

		if (mEnableSensorMagnetic && !mSensorMagnetic.isStart()) {
			mSensorMagnetic.start();
		}

		if (mEnableSensorGps && !mSensorGps.isStart()) {
			mSensorGps.start();
		}

	}

	/**
	 * Every running listener is stopped, but the mEnable flags are kept so that start() can resume
	 * them.
	 */
	public void stop() {
		if (mSensorAccel.isStart()) {
			mSensorAccel.stop();
		}

		if (mSensorOrien.isStart()) {
			mSensorOrien.stop();
		}

		if (mSensorMagnetic.isStart()) {
			mSensorMagnetic.stop();
		}

		if (mSensorGps.isStart()) {
			mSensorGps.stop();
		}
	}

	// ---------------------------------------------------------------------------
	public class FloatXYZ {
		/**
		 * These fields are public and mutable. Each instance is shared across messages and
		 * overwritten on every new reading.
		 */
		public float mX = 0;
		public float mY = 0;
		public float mZ = 0;

		public FloatXYZ() {
			super();
		}

		public FloatXYZ(float fX, float fY, float fZ) {
			setXYZ(fX, fY, fZ);
		}

		public FloatXYZ setXYZ(float fX, float fY, float fZ) {
			mX = fX;
			mY = fY;
			mZ = fZ;
			return this;
		}
	}

	// ---------------------------------------------------------------------------
	public class CustomToJavascriptHandler extends Handler {
		/**
		 * These values are keys into FLOAT_MAP, not message codes.
		 */
		public static final int FLOAT_XYZ_ACCELEROMETER = 0;
		public static final int FLOAT_XYZ_ORIENTATION = 1;
		public static final int FLOAT_XYZ_MAGNETICFIELD = 2;

		/**
		 * One instance per key is preallocated in the constructor, and there are no later
		 * insertions.
		 */
		private final Hashtable<Integer, FloatXYZ> FLOAT_MAP = new Hashtable<Integer, FloatXYZ>();


		public CustomToJavascriptHandler() {
			FLOAT_MAP.put(FLOAT_XYZ_ACCELEROMETER, new FloatXYZ());
			FLOAT_MAP.put(FLOAT_XYZ_ORIENTATION, new FloatXYZ());
			FLOAT_MAP.put(FLOAT_XYZ_MAGNETICFIELD, new FloatXYZ());
		}

		/**
		 * This returns the shared instance stored for the key, not a new one. An unknown key
		 * yields null.
		 */
		public FloatXYZ newFloatXYZ(int key) {

			return FLOAT_MAP.get(key);
		}

		/**
		 * Messages are dispatched by what. The three-axis cases cast obj to FloatXYZ and read
		 * whatever values it holds at this moment. Any unknown what is ignored.
		 */
		@Override
		public void handleMessage(Message msg) {
			FloatXYZ fObj = null;
			switch (msg.what) {
			case AdJavaScriptCallback.ST_ACCELEROMETER_SHAKE:
				proxyShakeEvent();
				break;
			case AdJavaScriptCallback.ST_ACCELEROMETER_NORMAL:
				fObj = (FloatXYZ) msg.obj;
				proxyAccelerometerEvent(fObj.mX, fObj.mY, fObj.mZ);
				break;
			case AdJavaScriptCallback.ST_ORIENTATION_WAY:
				proxyGravitySingleWayEvent(msg.arg1);
				break;
			case AdJavaScriptCallback.ST_ORIENTATION_NORMAL:
				fObj = (FloatXYZ) msg.obj;
				proxyOrientationEvent(fObj.mX, fObj.mY, fObj.mZ);
				break;
			case AdJavaScriptCallback.ST_MAGNETICFIELD_NORMAL:
				fObj = (FloatXYZ) msg.obj;
				proxyMagneticEvent(fObj.mX, fObj.mY, fObj.mZ);
				break;
			case AdJavaScriptCallback.ST_GPSLOCATION_NORMAL:
				// obj was set to the location string by onLocationChanged, so this cast matches.
				String what = (String)msg.obj;
				proxyLocationChanged(what);
				break;
			case AdJavaScriptCallback.ST_NOTIFY_EVENT:
				// arg1 holds the sensor code and arg2 holds the 1 or 0 encoding of the enabled
				// state.
				proxyNotifyEvent(msg.arg1, msg.arg2);
				break;
			default:
				break;
			}
		}

	}

}
