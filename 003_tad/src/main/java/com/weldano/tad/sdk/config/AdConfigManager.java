package com.weldano.tad.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.SdkUpdater;

import java.util.Hashtable;

/**
 * The SDK's stored settings (the app's shared preferences "T_AD"): the downloaded SDK version and
 * file, and the cookie the ad server hands out.
 */
public class AdConfigManager {
	static final String PREFS = "T_AD";
	private static final AdConfigManager INSTANCE = new AdConfigManager();

	protected AdConfigManager() {
	}

	public static AdConfigManager getInstance() {
		return INSTANCE;
	}

	protected SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The version and file of a downloaded SDK, or null while none was installed. */
	public Hashtable<String, String> findConfigInfos(Context context) {
		SharedPreferences p = prefs(context);
		String version = p.getString(AdConfigKey.SdkVersion.toString(), null);
		String path = p.getString(AdConfigKey.SdkApkPath.toString(), null);
		if (version == null || path == null) {
			return null;
		}
		Hashtable<String, String> infos = new Hashtable<String, String>();
		infos.put(AdConfigKey.SdkVersion.toString(), version);
		infos.put(AdConfigKey.SdkApkPath.toString(), path);
		return infos;
	}

	/** True when the built-in SDK is at least as new as the given version. */
	public boolean isCurrentVersion(Context context, String version) {
		return version == null || !SdkUpdater.isNewerVersion(SdkConfig.version, version);
	}

	public boolean isBuiltinVersion(Context context, String version) {
		return isCurrentVersion(context, version);
	}

	public void saveSdkVersion(Context context, String version) {
		prefs(context).edit().putString(AdConfigKey.SdkVersion.toString(), version).commit();
	}

	public void saveInstalledPath(Context context, String path) {
		prefs(context).edit().putString(AdConfigKey.SdkApkPath.toString(), path).commit();
	}

	public void saveCookie(Context context, String cookie) {
		prefs(context).edit().putString("Cookie", cookie).commit();
	}

	public String loadCookie(Context context) {
		return prefs(context).getString("Cookie", null);
	}
}
