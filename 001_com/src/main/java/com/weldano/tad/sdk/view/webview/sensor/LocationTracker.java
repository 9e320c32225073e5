package com.weldano.tad.sdk.view.webview.sensor;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.view.webview.WebviewSensorCallback;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Tracks location from both the GPS and network providers and pushes each fix to the callback as a
 * pipe-separated string. In single-fix mode it stops after the first live fix.
 */
public class LocationTracker implements LocationListener {
	
	private Context context = null;                        // Context.
	private LocationManager locationManager;               // LocationManager.
	private Criteria criteria;                             // Criteria for Location.
	Location lastLocation = null;                          // Current location.

	Boolean running = false;                               // Whether location provider is running.
	private long interval = 1000L;                         // The minimum time interval to track Location.
	WebviewSensorCallback callback;                        // Listener.
	private LocationHandler handler = null;                // Handler.
	private Boolean singleFix = false;                     // Single fix mode(Get Fix only once.)
	private int mode = 0;                                  // Display/Return Location Mode.
	
	public LocationTracker(Context context, WebviewSensorCallback listener, boolean bSingleFix) {
		
		this.context = context;
		this.callback = listener;
		this.singleFix = bSingleFix;
		// Runs here so lastLocation may already hold a cached fix before startUpdates is called.
		this.setupProvider();                    // Setup Location-Manager and Criteria.
	}
	
	/**
	 * Joins the address lines of the first geocoder result with no separator. Returns an empty
	 * string when there is no result or the lookup throws IOException.
	 */
	private String formatAddress(Location location) {
		
		StringBuffer addressBuffer = new StringBuffer();
		List<Address> addrList = null;
		
		// Geocoder for looking up address names.
		Geocoder coder = new Geocoder(this.context);
		
		try {
			
			addrList = coder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			
			if (addrList != null) {
				Iterator i = addrList.iterator();
				// Only the first address is used.
				if (i.hasNext()) {
					Address address = (Address) i.next();
					// getMaxAddressLineIndex is the last index, so +1 gives the count. It is -1
					// when there are no lines, and then nothing is appended.
					for (int i1 = 0; i1 < (address.getMaxAddressLineIndex() + 1); i1++) {
						addressBuffer.append(address.getAddressLine(i1));
					}
				}
			}
		} catch (IOException e) {
			Logger.error("!E0118: failed to get location information:" + e.getLocalizedMessage(), e);
		}
		
		return addressBuffer.toString();
	}
	
	// Format: mode|0:lat,lon[|1:address][|2:time][|4:speed][|8:bearing]
	String buildLocationData(Location location) {
		
		StringBuffer locationData = new StringBuffer();
		locationData.append(this.mode);
		
		// Latitude and longitude are always written; the other fields follow in bit order. With
		// mode 3: "3|0:37.5,127.0|1:<address>|2:<time>".
		locationData.append('|').append(0x0000).append(':').append(location.getLatitude()).append(',').append(location.getLongitude());
		if (((0x0001 & this.mode) > 0)) {
			locationData.append('|').append(0x0001).append(':').append(this.formatAddress(location));
		}
		if (((0x0002 & this.mode) > 0)) {
			locationData.append('|').append(0x0002).append(':').append(location.getTime());
		}
		if ((0x0004 & this.mode) > 0) {
			locationData.append('|').append(0x0004).append(':').append(location.getSpeed());
		}
		if ((0x0008 & this.mode) > 0) {
			locationData.append('|').append(0x0008).append(':').append(location.getBearing());
		}

		return locationData.toString();
	}

	public void setupProvider() {

		// Setup LocationManager.
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// Setup Criteria - RequiredAccuracy/PowerSaving.
		criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		
		// Setup Criteria - Altitude/Bearing/Speed.
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		
		// Setup Criteria - Cost.
		criteria.setCostAllowed(true);
		
		// No enabled provider: no last known location is taken.
		String provider = this.locationManager.getBestProvider(this.criteria, true);
		if (provider == null)
			return;
		
		// If LastKnownLocation exists, (networkProvider or gpsProvider)
		Location lstLocation = this.locationManager.getLastKnownLocation(provider);
		if (lstLocation != null) {
			// Copy of the cached fix, taken only when an enabled provider exists.
			this.lastLocation = new Location(lstLocation);
		}
	}
	
	/**
	 * Read only when startUpdates registers, so a change takes effect on the next start.
	 */
	public void setInterval(int milliSeconds) {
		this.interval = (long) milliSeconds;
	}
	
	/**
	 * Bit mask: 0x1 address, 0x2 time, 0x4 speed, 0x8 bearing. It is read on every build, so it
	 * applies at once.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public boolean isRunning() {
		return this.running;
	}
	
	public boolean startUpdates() {

		try {

			if (this.locationManager != null) {

				this.running = true;								// set Running
				this.handler = new LocationHandler(this);			// set Handler
				
				// if request is single fix mode, check lastknownlocation.
				// if it has lastknownlocation, send to first at first request.
				if (this.singleFix) {
					// Interval 0 takes fixes as fast as the providers give them. The first fix
					// then stops tracking.
					this.interval = 0;
					if (this.lastLocation != null) {
						// LocationHandler ignores the message code. A cached fix is therefore sent
						// at 100 ms and again at 1 s unless a live fix stops updates first.
						this.handler.sendEmptyMessageDelayed(0, 1000L);
					}
				}

				// Request Update !
				boolean requested = false;
				try {
					this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, this.interval, 0F, this);
					requested = true;
				} catch (Exception e) {
					Logger.error("failed to request gps updates: " + e.getMessage(), e);
				}
				// Both providers feed this listener, so their fixes arrive interleaved. Distance 0
				// means only time throttles them.
				try {
					this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, this.interval, 0F, this);
					requested = true;
				} catch (Exception e) {
					Logger.error("failed to request network updates: " + e.getMessage(), e);
				}
				this.running = requested;
				
				// if current location is not null, send it shortly.
				if (this.lastLocation != null) {
					this.handler.sendEmptyMessageDelayed(1, 100L);
				}
			}

		} catch (Throwable e) {
			// Resetting running makes the call return false.
			Logger.error("!E0115: failed to start gps sensor" + e.getMessage(), e);
			this.running = false;
		}

		// Without a LocationManager, running keeps its previous value.
		return this.running;
	}
	
	public void stopUpdates() {

		try {

			if (this.locationManager != null) {
				
				// Cleared first so LocationHandler drops any message that still runs.
				this.running = false;                   // set running false
				
				// remove locationTypeMessage
				this.handler.removeMessages(0);
				this.handler.removeMessages(1);
				
				this.locationManager.removeUpdates(this);
			}
			
		} catch (Exception e) {}
	}

	// Deliver Location to Listener. if Listener is null, do nothing.
	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			try {
				// Stores the fix object itself, not a copy.
				lastLocation = location;
				if (this.callback != null) {
					this.callback.onLocationData(buildLocationData(this.lastLocation));
				}
				// Stopping here also removes the pending cached-location messages.
				if (singleFix) {
					this.stopUpdates();
				}
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void onProviderDisabled(String provider) {}
	
	@Override
	public void onProviderEnabled(String provider) {}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

}
