/*
 * Lists the Android activity callbacks (lifecycle stages, key and touch input, configuration
 * changes) as an interface, so an implementing object can receive the same events an Activity
 * gets.
 */
package com.weldano.tad.sdk.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public interface AdActivity {
	public void onCreate(Bundle savedInstanceState);
	public void onResume();		
	public void onPause();		
	public void onStop();
	public void onDestroy();
	public boolean onKeyDown(int keyCode, KeyEvent event);		
	public boolean onKeyUp(int keyCode, KeyEvent event);
	public boolean onTouchEvent(MotionEvent event);	
	public void onConfigurationChanged(Configuration newConfig);
}
