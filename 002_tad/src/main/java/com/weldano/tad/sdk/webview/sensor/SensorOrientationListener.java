/*
 * Turns device orientation sensor readings into callbacks for an ad web view. The constructor
 * picks the first orientation sensor, start() registers for its events, and stop() unregisters.
 * Each reading that arrives more than mDelay milliseconds after the last processed one is handled
 * according to mType. It either reports gravity-direction bit flags to the callback whenever they
 * change, or passes the raw x, y and z angles on every processed reading. setDelay and
 * setSensorType only change fields read by onSensorChanged, so they take effect on the next
 * reading.
 */
package com.weldano.tad.sdk.webview.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.weldano.tad.sdk.webview.AdJavaScriptCallback;

import java.util.List;

/**
 * 방위각 리스너
 *
 */
public class SensorOrientationListener implements SensorEventListener, AdSensorListener {


	private SensorManager mSensorMgr;
	private List<Sensor> mSensors;
	/**
	 * Stays null when the device has no orientation sensor, in which case start() registers
	 * nothing and returns false.
	 */
	private Sensor mSensor = null;
	private Boolean mStarted = false;

	private int mType = 0;

	/**
	 * Minimum gap in milliseconds between processed readings; events arriving sooner are dropped.
	 */
	private int mDelay = 100;
	/**
	 * Starts at -1 so the first reading passes the throttle check.
	 */
	private long mLastUpdate = -1;
	private long mCurrentTime = -1;

	private float mCurrent_x;
	private float mCurrent_y;
	private float mCurrent_z;

	/**
	 * Starts at 0, equal to GRAVITY_NONE, so an initially level pose produces no callback until
	 * the flags change.
	 */
	private int mLastForce;




	private final int DATA_X = 0;
	private final int DATA_Y = 1;
	private final int DATA_Z = 2;

	public static final int TYPE_ORIEN_XY_SINGLE_WAY = 0; //좌우_상하로 각각 판단하는 방식
	public static final int TYPE_ORIEN_XYZ_WAY = 1; //X,Y,Z로 판단하는 방식
	public static final int GRAVITY_NONE=	0x00; //중력x
	public static final int GRAVITY_LEFT=	0x01<<0; //중력이 왼쪽 방향
	public static final int GRAVITY_RIGHT=	0x01<<1; //중력이 오른쪽 방향
	public static final int GRAVITY_UP=	0x01<<2; //중력이 위 방향
	public static final int GRAVITY_DOWN=	0x01<<3; //중력이 아래 방향


	/**
	 * callback interface
	 */
	private AdJavaScriptCallback mCallback;


	
	/**
	 * Leaves mCallback null, so onSensorChanged returns at once for every event from a listener
	 * built this way.
	 */
	public SensorOrientationListener(Context context) {
		// 센서 시스템 서비스 얻기
        mSensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        //방위각 센서 목록 얻기  
        mSensors = mSensorMgr.getSensorList(Sensor.TYPE_ORIENTATION);
        
        if(mSensors.size() > 0) {
        	mSensor = mSensors.get(0);
		     }
	}
	
	public SensorOrientationListener(Context context, AdJavaScriptCallback callback) {

		// 센서 시스템 서비스 얻기
        mSensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        //방위각 센서 목록 얻기  
        mSensors = mSensorMgr.getSensorList(Sensor.TYPE_ORIENTATION);
        mCallback = callback;
        
        if(mSensors.size() > 0) {
        	mSensor = mSensors.get(0);
		     }
	}	
	
	@Override	
	public void setDelay(int delay) {
		mDelay = delay;
	}
	
	@Override	
	public void setSensorType(int type) {
		mType = type;
	}
	
	public int getSensorType() {
		return mType;
	}	

	@Override	
	public boolean isStart() {
		return mStarted;
	}	
	
	@Override	
	public boolean start() {
		if(mSensor != null) {
			// Always registers at SENSOR_DELAY_GAME; mDelay is applied afterwards by discarding
			// events in onSensorChanged.
			mStarted = mSensorMgr.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
		}
		return mStarted;
	}
	
	@Override	
	public void stop() {
		// Removes this listener from every sensor it was registered for.
		mSensorMgr.unregisterListener(this);
		mStarted = false;	
	}
	   
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{}


	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if(mCallback == null) return;


		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION ) {
			if (event.values.length >= 3) {
				mCurrentTime = System.currentTimeMillis();
				
				if((mCurrentTime - mLastUpdate) > mDelay) {
					mLastUpdate = mCurrentTime;
					mCurrent_x = event.values[DATA_X];
					mCurrent_y = event.values[DATA_Y];
					mCurrent_z = event.values[DATA_Z];



					int nCurrentForce;
					StringBuilder sb;


					switch(mType){
					case TYPE_ORIEN_XY_SINGLE_WAY:
						// Each axis sets at most one flag, and only when its angle lies between 20
						// and 70 degrees in either sign. For example, z=45 and y=-30 give
						// GRAVITY_LEFT|GRAVITY_DOWN = 1|8 = 9.
						nCurrentForce=0x00;
						//z축 판단
						if( mCurrent_z<=-20 && mCurrent_z>=-70 ){  //중력(@^)이 오른쪽 경우.
							nCurrentForce|=GRAVITY_RIGHT;
						}
						else if(mCurrent_z<=70 && mCurrent_z>=20 ){   //중력(@^)이 왼쪽 경우.
							nCurrentForce|=GRAVITY_LEFT;
						}

						//y축 판단
						if( mCurrent_y<=-20 && mCurrent_y>=-70 ){  //중력(@^)이 아래쪽 경우.
							nCurrentForce|=GRAVITY_DOWN;
						}
						else if(mCurrent_y<=70 && mCurrent_y>=20){   //중력(@^)이 위쪽 경우.
							nCurrentForce|=GRAVITY_UP;
						}

						// Reports only a change of flags, so a held tilt yields a single callback.
						if(nCurrentForce != mLastForce){
							sb= new StringBuilder("Orientation => ");
							sb.append( "\nmLastForce : ").append(mLastForce);
							sb.append(  "\nnCurrentForce : ").append(nCurrentForce);
							sb.append(  "\n");

							mLastForce=nCurrentForce;
							mCallback.onGravitySingleWayEvent(mLastForce);

						}
						break;
					case TYPE_ORIEN_XYZ_WAY:
						// Sent on every processed reading with no change filtering.
						mCallback.onOrientationEvent(mCurrent_x, mCurrent_y, mCurrent_z);
						break;

					}
				}
		    }
		}
	}
}
