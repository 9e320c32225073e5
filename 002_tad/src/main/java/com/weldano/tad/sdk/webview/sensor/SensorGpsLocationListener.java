/*
 * Reports device location to an AdJavaScriptCallback as a delimited string whose fields are chosen
 * by the bit flags in mType. initialize() seeds mLastLocation from the last known fix of the best
 * enabled provider. start() requests updates from both the GPS and network providers and, through
 * CustomGpsHandler, replays that cached fix shortly after starting. onLocationChanged stores and
 * forwards each new fix; in current-location-only mode it stops after the first one, which also
 * cancels any pending replays.
 */
package com.weldano.tad.sdk.webview.sensor;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.webview.AdJavaScriptCallback;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class SensorGpsLocationListener implements LocationListener, AdSensorListener {

	private Context mContext = null;
	private Boolean mIsOnlyCurrentLocation = false;
	private LocationManager mLocationMgr;
	private Criteria mCriteria;
	private Location mLastLocation = null;
	private Boolean mStarted = false;
	private long mUpdateTimeMsec = 1000;
	
	private CustomGpsHandler mGpsHandler = null;
	
	private int mType = 0;
	
	/**
	 * Bit flags for the report fields. Latitude and longitude use value 0 and are always included,
	 * while AT, ATS and TOTAL combine the others (3 is address plus time, 7 adds speed, 15 adds
	 * bearing).
	 */
	public static final int TYPE_GPS_LAT_LONG = 0;
	public static final int TYPE_GPS_ADDRESS = 1;
	public static final int TYPE_GPS_TIME = 2;
	public static final int TYPE_GPS_SPEED = 4;
	public static final int TYPE_GPS_COMPASS = 8;
	public static final int TYPE_GPS_AT = 3;
	public static final int TYPE_GPS_ATS = 7;
	public static final int TYPE_GPS_TOTAL = 15;
	
	private AdJavaScriptCallback mCallback;
	
	public SensorGpsLocationListener(Context context, boolean isOnlyCurrentLocation){
		mContext = context;
		mIsOnlyCurrentLocation = isOnlyCurrentLocation;
		initialize();
	}
	
	public SensorGpsLocationListener(Context context, AdJavaScriptCallback adSensor, boolean isOnlyCurrentLocation) { 
		mContext = context;
		mCallback = adSensor;
		mIsOnlyCurrentLocation = isOnlyCurrentLocation;
		initialize();
	}
	
	public SensorGpsLocationListener(Context context, Handler handler, boolean isOnlyCurrentLocation){
		mContext = context;
		mIsOnlyCurrentLocation = isOnlyCurrentLocation;
		initialize();
	}
	
	public void initialize(){
		mLocationMgr = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
		mCriteria = new Criteria();
		mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
		mCriteria.setPowerRequirement(Criteria.POWER_LOW);
		mCriteria.setAltitudeRequired(false);
		mCriteria.setBearingRequired(false);
		mCriteria.setSpeedRequired(false);
		mCriteria.setCostAllowed(true);
		
		// The chosen provider only seeds the cached location; the updates in start() always come
		// from the GPS and network providers by name.
		String provider = mLocationMgr.getBestProvider(mCriteria, true);
		if(provider != null){
			Location lastKnown = mLocationMgr.getLastKnownLocation(provider);
			if(lastKnown != null){
				mLastLocation = new Location(lastKnown);
			}
		}
	}
	
	public void setDelay( int delayMsec){
		mUpdateTimeMsec = delayMsec;
	}
	
	public boolean isStart() {
		return mStarted;
	}

	public boolean start() {
		
		AdLog.println("*start gps");
		
		try {
			if (mLocationMgr != null)
			{
				// Set before the update requests so that handler replays and callbacks already see
				// a started listener.
				mStarted = true;
				
				// The default Handler constructor binds to the looper of the thread that calls
				// start(); on a thread without a looper it throws, the outer catch runs, and start
				// returns false.
				mGpsHandler = new CustomGpsHandler();
				
				if (mIsOnlyCurrentLocation) {
					// One-shot mode asks for updates with no minimum interval, which also
					// overwrites any setDelay value for later starts. If a cached fix exists, it
					// queues a second replay at one second.
					mUpdateTimeMsec = 0;
					
					if (mLastLocation != null)
						mGpsHandler.sendEmptyMessageDelayed(MSG_INIT_GPS, 1000);
				}
				
				boolean requested = false;
				// Each provider is requested on its own, so a missing provider or a denied
				// permission on one still leaves the other; the listener counts as started if
				// either request succeeded.
				try {
					mLocationMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, mUpdateTimeMsec, 0, this);
					requested = true;
				} catch (Exception e) {
					AdLog.println("*gps provider unavailable: " + e.getMessage());
				}
				try {
					mLocationMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, mUpdateTimeMsec, 0, this);
					requested = true;
				} catch (Exception e) {
					AdLog.println("*network provider unavailable: " + e.getMessage());
				}
				if (!requested)
					mStarted = false;
				
				// Delivers the cached fix after 100 ms, so the page gets a position before any
				// fresh fix arrives.
				if(mLastLocation != null)
					mGpsHandler.sendEmptyMessageDelayed(MSG_UPDATE_GPS, 100);
			}
		} 
		catch (Throwable e) {
			AdLog.println("!E0115: failed to start gps sensor"+e.getMessage(), e);
			mStarted = false;
		}
		
		return mStarted;
	}
	
	public void stop(){
		
		AdLog.println("*stop gps");
		
		try {
			if (mLocationMgr != null)
			{
				mStarted = false;
				
				mGpsHandler.removeMessages(MSG_INIT_GPS);
				mGpsHandler.removeMessages(MSG_UPDATE_GPS);
				
				mLocationMgr.removeUpdates(this);
			}
		} catch (Exception e) {
		}

	}
	
	private final int MSG_INIT_GPS = 0;
	private final int MSG_UPDATE_GPS = 1;
	
	@Override
	public void onLocationChanged(Location location) {
		try
		{
			if (location != null) {
				mLastLocation = location;
				if(mCallback != null)
					mCallback.onLocationChanged(javascriptGps(location));
				
				// Stopping here also removes the queued handler messages, so a fresh fix
				// suppresses any pending replays of the cached fix.
				if (mIsOnlyCurrentLocation) stop();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Both message kinds are handled the same way: resend the cached location, but only while
	 * started and with a callback attached.
	 */
	class CustomGpsHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			if (mStarted && mCallback != null)
				mCallback.onLocationChanged(javascriptGps(mLastLocation));
		}
	}
	
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	public Location getLastLocation(){
		return mLastLocation;
	}
	
	/**
	 * Reverse-geocodes the cached location, takes the first result and joins its address lines
	 * with no separator, so lines "A" and "B" give "AB". Returns an empty string when there is no
	 * location, no result, or an IOException. The Geocoder call runs synchronously on the caller's
	 * thread.
	 */
	public String getLastLocationAddress(){
		String address = "";
		Geocoder coder = null;
		List<Address> addresses = null;
		Iterator<Address> addrIt = null;

		if(mLastLocation == null)
			return address;
		
	    coder = new Geocoder(mContext);
	    try {
			addresses = coder.getFromLocation(mLastLocation.getLatitude(), mLastLocation.getLongitude(), 1);
		    addrIt = addresses != null ? addresses.iterator() : null;
		    
			if(addrIt != null && addrIt.hasNext()){
				Address namedLoc = addrIt.next();
				for(int i = 0; i < namedLoc.getMaxAddressLineIndex() + 1; i++){
					address += namedLoc.getAddressLine(i);
				}
				AdLog.println("*Address : " + address);
			}else{
				AdLog.println("*Failed Address");;
			}
		} catch (IOException e) {
			
			AdLog.println("!E0117: failed to get location information:"+e.getLocalizedMessage(),e);
		}
		
		return address;
	}
	
	/**
	 * Same lookup as getLastLocationAddress but for the given location; javascriptGps calls it for
	 * the address field, so every report with that flag waits for geocoding.
	 */
	private String lastLocationAddress(Location location) {
		StringBuffer address = new StringBuffer();
		Geocoder coder = null;
		List<Address> addresses = null;
		Iterator<Address> addrIt = null;
		
	    coder = new Geocoder(mContext);
	    try {
			addresses = coder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
		    addrIt = addresses != null ? addresses.iterator() : null;
		    
			if(addrIt != null && addrIt.hasNext()){
				Address namedLoc = addrIt.next();
				for(int i = 0; i < namedLoc.getMaxAddressLineIndex() + 1; i++){
					address.append(namedLoc.getAddressLine(i));
				}
				AdLog.println("*Address : " + address);
			}else{
				AdLog.println("*Failed Address");;
			}
		} catch (IOException e) {
			
			AdLog.println("!E0118: failed to get location information:"+e.getLocalizedMessage(),e);
		}
		
		return address.toString();
	}
	
	 public void setSensorType(int type){
		 mType = type;
	}
	 
	/**
	 * Starts with mType itself, then adds code:value pairs separated by pipes. For mType 3 the
	 * result is "3|0:lat,lon|1:address|2:time", and flags 4 and 8 append speed and bearing.
	 */
	private String javascriptGps(Location location) {
		final char DELIMETER = '|';
		final char ASSIGNMENT = ':';
		final char SEPARATOR = ',';
		
		StringBuffer sb = new StringBuffer();

		sb.append(mType);
		
		sb.append(DELIMETER).append(TYPE_GPS_LAT_LONG).append(ASSIGNMENT).append(location.getLatitude()).append(SEPARATOR).append(location.getLongitude());
		
		if ((mType & TYPE_GPS_ADDRESS) > 0) {
			sb.append(DELIMETER).append(TYPE_GPS_ADDRESS).append(ASSIGNMENT).append(lastLocationAddress(location));
		}
		
		if ((mType & TYPE_GPS_TIME) > 0) {
			sb.append(DELIMETER).append(TYPE_GPS_TIME).append(ASSIGNMENT).append(location.getTime());
		}
		
		if ((mType & TYPE_GPS_SPEED) > 0) {
			sb.append(DELIMETER).append(TYPE_GPS_SPEED).append(ASSIGNMENT).append(location.getSpeed());
		}

		if ((mType & TYPE_GPS_COMPASS) > 0) {
			sb.append(DELIMETER).append(TYPE_GPS_COMPASS).append(ASSIGNMENT).append(location.getBearing());
		}
		
		return sb.toString();
	}
}
