/*
 * Forwards magnetic field readings to an AdJavaScriptCallback as x, y, z values. start() registers
 * with the SensorManager at game rate and stop() unregisters. The sensor type is ignored, and the
 * only setting is the minimum gap between reported events.
 */
package com.weldano.tad.sdk.webview.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.weldano.tad.sdk.webview.AdJavaScriptCallback;

import java.util.List;

public class SensorMagneticListener implements SensorEventListener, AdSensorListener {

	private SensorManager mSensorMgr; 
	private List<Sensor> mSensors;
	private Sensor mSensor = null;
	
	private Boolean mStarted = false;
	private int mDelay = 100;
	
	private long mLastUpdate = -1;
	private long mCurrentTime = -1;
	
	private float mCurrent_x;
	private float mCurrent_y;
	private float mCurrent_z;
	
	private AdJavaScriptCallback mCallback;
	
	public SensorMagneticListener(Context context){
		mSensorMgr = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		
		mSensors = mSensorMgr.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
		if(mSensors.size() > 0){
			mSensor = mSensors.get(0);
		}
	}
	
	/**
	 * Only this constructor sets a callback; with the other one, onSensorChanged returns at once.
	 */
	public SensorMagneticListener(Context context, AdJavaScriptCallback adSensor) {
		mSensorMgr = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		
		mSensors = mSensorMgr.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
		mCallback = adSensor;
		
		if(mSensors.size() > 0){
			mSensor = mSensors.get(0);
		}
	}

	public void setDelay( int delayMsec){
		mDelay = delayMsec;
	}
	
	public void setSensorType(int type){
		
	}
	
	public boolean isStart(){
		return mStarted;
	}
	
	/**
	 * Returns false without registering when the device has no magnetic field sensor.
	 */
	public boolean start(){
		if( mSensor != null){
			mStarted = mSensorMgr.registerListener((SensorEventListener)this, mSensor, SensorManager.SENSOR_DELAY_GAME);
		}
		return mStarted;
	}
	
	public void stop(){
		mSensorMgr.unregisterListener(this);
		mStarted = false;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	public void onSensorChanged(SensorEvent event) {
		if(mCallback == null)
			return;
		
		Sensor sensor = event.sensor;
		if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
			
			if(event.values.length < 3)
				return;
			
			mCurrentTime = System.currentTimeMillis();
			// Reports at most one event per mDelay ms, whatever the sensor's own rate; mLastUpdate
			// starts at -1, so the first event always goes through. With the default 100 ms,
			// events at 0, 50 and 120 ms after the first report only the first and the third.
			if( (mCurrentTime - mLastUpdate) > mDelay){
			
				mLastUpdate = mCurrentTime;
				mCurrent_x = event.values[0];
				mCurrent_y = event.values[1];
				mCurrent_z = event.values[2];
				
				mCallback.onMagneticEvent(mCurrent_x, mCurrent_y, mCurrent_z);
			}
		}
	}

	
}
