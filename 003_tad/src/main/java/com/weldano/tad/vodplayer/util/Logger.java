package com.weldano.tad.vodplayer.util;

import android.util.Log;

/**
 * VOD 플레이어의 디버그 로그를 찍는다.
 */
public class Logger {

	final static String TAG = "VOD Player";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
