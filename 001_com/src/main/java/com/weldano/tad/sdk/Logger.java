package com.weldano.tad.sdk;

import android.util.Log;

/**
 * The 2.31 SDK's log calls: the same log as TadLog, with the short names its classes call.
 * Debug and plain log lines are written only while debugging is on.
 */
public class Logger extends TadLog {

	private static boolean debug = SdkConfig.logLevel >= Log.DEBUG;

	public static void setDebug(boolean value) {
		debug = value;
	}

	public static void setDebugEnabled(boolean value) {
		debug = value;
	}

	public static void d(String msg) {
		debug(msg);
	}

	public static void debug(String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}
	}

	public static void log(String msg) {
		debug(msg);
	}

	public static void info(String msg) {
		logInfo(msg);
	}

	public static void warn(String msg) {
		logWarning(msg);
	}

	public static void warn(String msg, Throwable e) {
		Log.w(TAG, msg, e);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void error(String msg, Throwable e) {
		logError(msg, e);
	}

	public static void logError(String msg) {
		error(msg);
	}

	public static void logException(String msg, Throwable e) {
		logError(msg, e);
	}
}
