/*
 * Tracks device location through LocationManager and sends each fix to the callback as
 * pipe-delimited text, with optional parts chosen by a flags bitmask. The constructor builds
 * criteria and seeds lastLocation from the best enabled provider's last known fix. start requests
 * updates from both the GPS and network providers and counts as running if either request
 * succeeds. When a seeded fix exists, start also posts messages to a LocationHandler, and stop
 * removes those messages together with the updates. In one-shot mode the first fix that reaches
 * onLocationChanged stops tracking. formatLocation reads flags on every fix, so setFlags affects
 * the next fix delivered.
 */
package com.weldano.tad.sdk.view.webview.sensor;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.view.webview.SensorEventListener2;

import java.io.IOException;
import java.util.List;

public class LocationTracker
        implements LocationListener {
    private LocationManager locationManager;
    private Criteria criteria;
    /**
     * Package-private, unlike the fields above, so other classes in this package can read them.
     */
    Geocoder geocoder;
    SensorEventListener2 callback;
    Location lastLocation = null;
    Boolean running = false;
    /**
     * Fixed at construction; in one-shot mode start forces minTimeMs to 0.
     */
    private Boolean oneShot = false;
    private long minTimeMs = 1000;
    private LocationHandler handler = null;
    /**
     * Bitmask that selects the optional parts of formatLocation; 0 gives coordinates only.
     */
    private int flags = 0;

    public LocationTracker(Context context, SensorEventListener2 callback, boolean oneShot) {
        geocoder = new Geocoder(context);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        this.callback = callback;
        this.oneShot = oneShot;
        initCriteria();
    }

    /**
     * Also public, so calling it again rebuilds the criteria and may replace lastLocation with a
     * newer cached fix. lastLocation is left untouched when no enabled provider or cached fix
     * exists.
     */
    public void initCriteria() {
        criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);

        // true limits the choice to enabled providers; the result is null when none matches.
        String bestProvider = locationManager.getBestProvider(criteria, true);

        if (bestProvider != null) {
            Location location = locationManager.getLastKnownLocation(bestProvider);

            if (location != null)
                lastLocation = new Location(location);
        }
    }

    public void setMinTime(int ms) {
        minTimeMs = ms;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Returns true only if at least one provider request succeeded; a null LocationManager leaves
     * running unchanged.
     */
    public boolean start() {
        try {
            if (locationManager != null) {
                running = true;
                // Each start creates a new handler, so stop clears messages only on the most
                // recent one.
                handler = new LocationHandler(this);

                if (oneShot) {
                    // This overrides any setMinTime value, because minTimeMs is never restored.
                    minTimeMs = 0;
                    if (lastLocation != null) {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                }

                // Each provider is tried on its own so that a failure on one does not block the
                // other; for example, GPS throwing while the network request succeeds still ends
                // with running true.
                boolean requested = false;
                try {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeMs, 0, this);
                    requested = true;
                } catch (Exception e) {
                    TadLog.logError("failed to request gps updates: " + e.getMessage(), e);
                }
                try {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTimeMs, 0, this);
                    requested = true;
                } catch (Exception e) {
                    TadLog.logError("failed to request network updates: " + e.getMessage(), e);
                }
                running = requested;

                if (lastLocation != null) {
                    // Posted whenever a fix is already known. In one-shot mode it runs ahead of
                    // message 0, which is due at 1000 ms.
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        } catch (Throwable th) {
            TadLog.logError("!E0115: failed to start gps sensor" + th.getMessage(), th);
            running = false;
        }

        return running;
    }

    public void stop() {
        // Relies on the handler created by start. Exceptions are caught and ignored here.
        try {
            if (locationManager != null) {
                running = false;
                handler.removeMessages(0);
                handler.removeMessages(1);
                locationManager.removeUpdates(this);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            if (location != null) {
                // Stores the provider's object directly, unlike initCriteria, which copies it.
                lastLocation = location;
                if (callback != null) {
                    callback.notifyText(formatLocation(location));
                }

                // In one-shot mode the first non-null fix from either provider ends tracking,
                // after the callback has run.
                if (oneShot) {
                    stop();
                }
            }
        } catch (Exception e) {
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

    /**
     * Returns an empty string when the geocoder finds nothing or throws IOException. Address lines
     * are joined with no separator, so lines "A" and "B" give "AB". When getMaxAddressLineIndex is
     * -1, the loop never runs.
     */
    private String getAddressText(Location location) {
        StringBuffer retText = new StringBuffer();

        try {
            List addrList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if ((addrList != null) && addrList.iterator().hasNext()) {
                Address addr = (Address) addrList.iterator().next();

                for (int x = 0; x < addr.getMaxAddressLineIndex() + 1; x++) {
                    retText.append(addr.getAddressLine(x));
                }
            }
        } catch (IOException e) {
            TadLog.logError("!E0118: failed to get location information:" + e.getLocalizedMessage(), e);
        }

        return retText.toString();
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Example: flags 6 at 10.5, 20.25 with time 1000 and speed 3.0 gives "6|2:1000|4:3.0" appended
     * after "6|0:10.5,20.25". Bits above 0x08 are echoed in the header but add no part.
     */
    private String formatLocation(Location location) {
        // flags|0:lat,lng[|1:address][|2:time][|4:speed][|8:bearing]
        StringBuffer buf = new StringBuffer();

        buf.append(flags);
        buf.append('|');
        // Appends the int 0, so the text is "0", not a NUL character.
        buf.append(0x00); // coordinate
        buf.append(':');
        buf.append(location.getLatitude());
        buf.append(',');
        buf.append(location.getLongitude());

        // Each bit is tested on its own, and the parts always appear in this fixed ascending
        // order.
        if ((flags & 0x01) > 0) // 주소 정보
        {
            buf.append('|');
            buf.append(0x01).append(':').append(getAddressText(location));
        }
        if ((flags & 0x02) > 0) // 날짜 시간
        {
            buf.append('|');
            buf.append(0x02).append(':').append(location.getTime());
        }
        if ((flags & 0x04) > 0) // 속도
        {
            buf.append('|');
            buf.append(0x04).append(':').append(location.getSpeed());
        }

        if ((flags & 0x08) > 0) // 베어링 (방위각)
        {
            buf.append('|');
            buf.append(0x08).append(':').append(location.getBearing());
        }

        return buf.toString();
    }

    /** 2.31's names (001's SensorBridgeController and LocationHandler). */
    public void setInterval(int ms) {
        // Same as setMinTime, but a one-shot start overrides it.
        setMinTime(ms);
    }

    public void setMode(int flags) {
        // Here setMode sets the output flags bitmask, not a sensor mode.
        setFlags(flags);
    }

    public boolean startUpdates() {
        return start();
    }

    public void stopUpdates() {
        stop();
    }

    String buildLocationData(Location location) {
        // Package-level access to the formatter.
        return formatLocation(location);
    }
}
