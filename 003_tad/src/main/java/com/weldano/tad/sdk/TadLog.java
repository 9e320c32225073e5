/*
 * Static logging front end over android.util.Log with the tag Tad SDK. All level methods read one
 * shared logLevel. It is first copied from SdkConfig.logLevel and then replaced by whichever
 * setter last ran with true; a false argument leaves it unchanged. logVerbose ignores the level
 * and always writes.
 */
package com.weldano.tad.sdk;

import android.util.Log;

/**
 * Tad SDK 관련된 주요 동작 및 SDK Test, Debugging 에 필요한 log를 추출하기 위한 Utility Class
 */
public class TadLog {

	final static String TAG = "Tad SDK";

	/** Default : SdkConfig.logLevel */
	private static int logLevel = SdkConfig.logLevel;

	/**
	 * value 가 true 이면 로그 레벨을 Log.ERROR 로 설정한다.
	 */
	public static void setErrorOnly(boolean value) {
		if (value) {
			logLevel = Log.ERROR;
		}
	}

	/**
	 * value 가 true 이면 로그 레벨을 Log.INFO 로 설정한다.
	 */
	protected static void setInfoLevel(boolean value) {
		if (value) {
			logLevel = Log.INFO;
		}
	}

	/**
	 * Log.e(TAG, msg) 에러 로그를 찍는다.
	 */
	public static void logError(String msg, Throwable e) {
		// Each level method writes only when logLevel is numerically at least its own Log
		// constant; these constants rise from VERBOSE to ERROR.
		if (logLevel >= Log.ERROR) {
			Log.e(TAG, msg, e);
		}
	}

	public static void logWarning(String msg) {
		if (logLevel >= Log.WARN) {
			Log.w(TAG, msg);
		}
	}

	public static void logInfo(String msg) {
		if (logLevel >= Log.INFO) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * Log.d(TAG, msg) 디버그 로그를 찍는다.
	 */
	public static void logDebug(String msg) {
		if (logLevel >= Log.DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public static void logVerbose(String msg) {
		Log.v(TAG, msg);
	}


	/**
	 * debug, info, warn and error are short aliases that forward to the matching log methods.
	 */
	public static void debug(String msg) {
		logDebug(msg);
	}

	public static void info(String msg) {
		logInfo(msg);
	}

	public static void warn(String msg) {
		logWarning(msg);
	}

	public static void error(String msg, Throwable e) {
		logError(msg, e);
	}

	/** Tad_DEBUG_MODE of the manifest: true logs down to debug lines. */
	public static void setDebugMode(boolean value) {
		if (value) {
			logLevel = Log.DEBUG;
		}
	}

	/** The developer's device logs everything. */
	public static void setDeveloperMode(boolean value) {
		if (value) {
			logLevel = Log.VERBOSE;
		}
	}
}
