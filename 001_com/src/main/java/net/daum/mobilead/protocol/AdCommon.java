/*
 * Holds process-wide settings in one static string map. It starts with the ad server URL parts, a
 * "test" flag, and null appid and debug entries.
 */
package net.daum.mobilead.protocol;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class AdCommon {
	
	private static Map<String, String> map = new HashMap<String, String>();
	/**
	 * Milliseconds, used as both the connect and socket timeout of every HTTP request: 100000 ms
	 * is 100 s.
	 */
	static final int CLICK_REQUEST_TIMEOUT = 100000;
	static {
		map.put("protocol", "http://");
		map.put("host","ads.example");
		map.put("path", "/mobilead");
		map.put("test", "false");
		map.put("appid", null);
		map.put("debug", null);
	}
	
	public static void debug(String tag, String log) {
		// Logging turns on once "debug" holds any non-null value.
		if(map.get("debug") != null) {
			Log.d(tag, log);
		}
	}
	
	public static String get(String key) {
		return map.get(key);
	}
	
	protected static void set(String key, String val) {
		map.put(key, val);
	}
}
