package com.weldano.tad.sdk.storage;

import android.content.Context;

import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.config.AdConfigKey;

import java.util.Hashtable;

/** The 2.31 SDK's names for the stored settings (003's AdConfigManager). */
public class SdkStorage extends AdConfigManager {
	private static final SdkStorage INSTANCE = new SdkStorage();

	public static SdkStorage getInstance() {
		return INSTANCE;
	}

	/** The SDK version in use: the downloaded one if any, else the built-in one. */
	public String getDeviceId(Context context) {
		String stored = getStoredVersion(context);
		return stored != null ? stored : SdkConfig.version;
	}

	public String getStoredVersion(Context context) {
		return prefs(context).getString(AdConfigKey.SdkVersion.toString(), null);
	}

	public void savePackageName(Context context, String version) {
		saveSdkVersion(context, version);
	}

	public String getCookie(Context context) {
		return loadCookie(context);
	}

	public String getDebugUser(Context context) {
		return getUserName(context);
	}

	public boolean isSdcardAvailable() {
		return isStorageReady();
	}

	public Hashtable<String, String> loadData(Context context) {
		return loadPolicyData(context);
	}

	public void saveData(Context context, Hashtable data) {
		savePolicyData(context, data);
	}
}
