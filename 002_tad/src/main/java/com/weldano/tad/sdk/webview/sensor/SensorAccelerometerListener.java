/*
 * Feeds accelerometer readings to an AdJavaScriptCallback, either as shake detections or as raw x,
 * y, z values, depending on the sensor type. start() registers with the SensorManager at game
 * rate, and onSensorChanged throttles events by the configured delay before handling them. stop()
 * unregisters.
 */
package com.weldano.tad.sdk.webview.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.weldano.tad.sdk.webview.AdJavaScriptCallback;

import java.util.List;

public class SensorAccelerometerListener implements SensorEventListener, AdSensorListener {

	private SensorManager mSensorMgr; 
	private List<Sensor> mSensors;
	private Sensor mSensor = null;
	
	private Boolean mStarted = false;
	private int mType = 0;
	private int mDelay = 100;
	
	private long mLastUpdate = -1;
	private long mCurrentTime = -1;
	
	private float mLast_x;
	private float mLast_y;
	private float mLast_z;
	
	private float mCurrent_x;
	private float mCurrent_y;
	private float mCurrent_z;
	
	private float mCurrentForce;
	
	private static final int FORCE_THRESHOLD = 900;
	private final int DATA_X = 0; //SensorManager.DATA_X;
	private final int DATA_Y = 1; //SensorManager.DATA_Y;
	private final int DATA_Z = 2; //SensorManager.DATA_Z;
	
	public static final int TYPE_ACCEL_SHAKE = 0;	
	public static final int TYPE_ACCEL_XYZ_WAY = 1;

	
	
	private AdJavaScriptCallback mCallback;
	
	/**
	 * With no callback, onSensorChanged drops every event, so this listener never reports
	 * anything.
	 */
	public SensorAccelerometerListener(Context context){
		mSensorMgr = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		
		mSensors = mSensorMgr.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if(mSensors.size() > 0){
			mSensor = mSensors.get(0);
		}
	}
	
	public SensorAccelerometerListener(Context context, AdJavaScriptCallback adSensor) {
		mSensorMgr = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		
		mSensors = mSensorMgr.getSensorList(Sensor.TYPE_ACCELEROMETER);
		mCallback = adSensor;
		
		if(mSensors.size() > 0){
			mSensor = mSensors.get(0);
		}
	}

	public void setDelay( int delayMsec){
		mDelay = delayMsec;
	}
	
	public void setSensorType(int type){
		mType = type;
	}
	
	public int getSensorType( ){
		return mType;
	}
	
	public boolean isStart(){
		return mStarted;
	}
	
	/**
	 * Returns false without registering when the device has no accelerometer.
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

	public void onAccuracyChanged(Sensor sensor, int value) {
		
	}

	public void onSensorChanged(SensorEvent event) {
		if(mCallback == null)
			return;
		
		Sensor sensor = event.sensor;
		if (sensor.getType() == Sensor.TYPE_ACCELEROMETER){
			
			if(event.values.length < 3)
				return;
			
			mCurrentTime = System.currentTimeMillis();
			// Events that come less than mDelay ms after the last handled one are skipped;
			// mLastUpdate starts at -1, so the first event always passes.
			if( (mCurrentTime - mLastUpdate) > mDelay){
			
				long diffTime = (mCurrentTime - mLastUpdate);
				mLastUpdate = mCurrentTime;
				mCurrent_x = event.values[DATA_X];
				mCurrent_y = event.values[DATA_Y];
				mCurrent_z = event.values[DATA_Z];
				
				switch( mType){
				
					case TYPE_ACCEL_SHAKE :
						// Force is the change in x+y+z since the last handled event, divided by
						// the elapsed ms and scaled by 10000: a change of 10 over 100 ms gives
						// 1000, which is above 900 and fires. The first event compares against
						// zeros, but over a huge diffTime, so its force is near zero.
						mCurrentForce = 
							Math.abs(mCurrent_x + mCurrent_y + mCurrent_z -
								mLast_x - mLast_y - mLast_z) / diffTime * 10000;
							
						if( mCurrentForce > FORCE_THRESHOLD){
							mCallback.onShakeEvent();
						}
						
						// Previous values are kept only in shake mode, so switching from XYZ mode
						// to shake compares against old readings.
						mLast_x = mCurrent_x;
						mLast_y = mCurrent_y;
						mLast_z = mCurrent_z;
					break;
					
					case TYPE_ACCEL_XYZ_WAY :
						
						mCallback.onAccelerometerEvent(mCurrent_x, mCurrent_y, mCurrent_z);
						break;
				}
			}
		}
	}

}
