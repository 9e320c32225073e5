/*
 * Forwards sensor events from the web-view sensor callback into page JavaScript by loading
 * javascript: URLs that call functions of matching names, such as shake, accelerometer and gps,
 * with the readings as arguments. Each call is skipped while the web view is not visible, except
 * notify_enable, which is sent regardless of visibility. Any exception is logged and never thrown
 * back to the sensor source.
 */
package com.weldano.tad.sdk.activity;

import android.view.View;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.view.webview.WebviewSensorCallback;

class SensorJsBridge implements WebviewSensorCallback {
    final PopupWebviewActivity activity;

    SensorJsBridge(PopupWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShake() {
        try {
            if (activity.webView.getVisibility() == View.VISIBLE) {
                activity.webView.loadUrl("javascript:shake()");
            }
        } catch (Exception e) {
            Logger.error("!E0030: Error Call Javascript shake", e);
        }
    }

    @Override
    public void onAccelerometer(float x, float y, float z) {
        try {
            if (activity.webView.getVisibility() == View.VISIBLE) {
                // Floats are joined with Java's default formatting, so x=0.5, y=9.81, z=0.0 gives
                // accelerometer(0.5,9.81,0.0).
                activity.webView.loadUrl("javascript:accelerometer(" + x + "," + y + "," + z + ")");
            }
        } catch (Exception e) {
            Logger.error("!E0025: Error Call Javascript accelerometer", e);
        }
    }

    @Override
    public void onGravitySingleWay(int direction) {
        try {
            if (activity.webView.getVisibility() == View.VISIBLE) {
                activity.webView.loadUrl("javascript:gravity_single_way(" + direction + ")");
            }
        } catch (Exception e) {
            Logger.error("!E0026: Error Call Javascript gravity_single", e);
        }
    }

    @Override
    public void onNotifyEnable(int sensor_type, boolean enable) {
        // The page receives the flag as 1 or 0 instead of a boolean; for example, sensor_type 2
        // with enable true gives notify_enable(2,1).
        int state = 0;
        if (enable) {
            state = 1;
        }
        try {
            activity.webView.loadUrl("javascript:notify_enable(" + sensor_type + "," + state + ")");
        } catch (Exception e) {
            Logger.error("!E0024: Error Call Javascript shake", e);
        }
    }

    @Override
    public void onGps(String location) {
        try {
            // A null location sends nothing. Otherwise the text is passed to the page inside
            // single quotes as a string argument.
            if (location == null) return;
            if (activity.webView.getVisibility() == View.VISIBLE) {
                activity.webView.loadUrl("javascript:gps('" + location + "')");
            }
        } catch (Exception e) {
            Logger.error("!E0027: Error Call Javascript gps", e);
        }
    }

    @Override
    public void onOrientation(float x, float y, float z) {
        try {
            if (activity.webView.getVisibility() == View.VISIBLE) {
                activity.webView.loadUrl("javascript:orientation(" + x + "," + y + "," + z + ")");
            }
        } catch (Exception e) {
            Logger.error("!E0029: Error Call Javascript orientation", e);
        }
    }

    @Override
    public void onMagnetic(float x, float y, float z) {
        try {
            if (activity.webView.getVisibility() == View.VISIBLE) {
                activity.webView.loadUrl("javascript:magnetic(" + x + "," + y + "," + z + ")");
            }
        } catch (Exception e) {
            Logger.error("!E0028: Error Call Javascript magnetic", e);
        }
    }
}
