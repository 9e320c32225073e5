package com.garridor.sdk;

import android.app.Activity;

/** What the host calls on SWA_AdView: start it, and give it the user's location. */
public interface SWA_AdViewManager {

	void initAdView(Activity activity, int gender, int age, boolean disableAutoTracking);

	void setLocation(double latitude, double longitude);
}
