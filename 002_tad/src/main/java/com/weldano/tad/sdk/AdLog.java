/*
 * Wraps android.util.Log under one tag, with a debug flag that selects the levels; printlnPublic
 * always logs at info.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.util.Log;

import com.weldano.tad.sdk.filesystem.AdStorageSystemManager;

public class AdLog {
	private static String DEBUG_MODE_TRUE = "Alex Doe";
	private static boolean isDebugMode = true;
	
	/**
	 * Description: 저장된 디버그 모드 값을 읽는다. 현재는 어느 경우에도 디버그 모드로 설정됨.
	 */
	protected static void setDebugMode(Context ctx) {
		String isDebug = AdStorageSystemManager.isDebugMode(ctx);
		if (isDebug != null && DEBUG_MODE_TRUE.equals(isDebug)) {
			isDebugMode = true;
		} else {
			isDebugMode = true;
		}
	}
	
	/**
	 * In debug mode the throwable is logged at error level with its stack trace; otherwise only
	 * the message goes out at info.
	 */
	public static void println(String msg, Throwable tr) {
		if (isDebugMode) {
			Log.e("T AD SDK", msg, tr);
		} else {
			Log.i("T AD SDK", msg);
		}
	}
	
	/**
	 * When debug mode is off, plain messages are dropped entirely.
	 */
	public static void println(String msg) {
		if (isDebugMode) {
			Log.d("T AD SDK", msg);
		}
	}

	public static void printlnPublic(String msg) {
		Log.i("T AD SDK", msg);
	}
}
