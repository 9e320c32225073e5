/*
 * Declares the callbacks an activity forwards to a player: lifecycle, key, touch, configuration
 * and user-interaction events, plus playAd, which takes an ad URL string.
 */
package com.weldano.tad.vodplayer.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public interface Player {

	void onCreate(Bundle savedInstanceState);

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	boolean onKeyDown(int keyCode, KeyEvent event);

	boolean onKeyUp(int keyCode, KeyEvent event);
	
	boolean onTouchEvent(MotionEvent event);

	void onConfigurationChanged(Configuration newConfig);

	void onUserInteraction();

    void playAd(java.lang.String url);
}
