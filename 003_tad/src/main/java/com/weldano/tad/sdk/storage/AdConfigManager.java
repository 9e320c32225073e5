package com.weldano.tad.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Hashtable;
import java.util.Map;

/**
 * The same stored settings as config.AdConfigManager, with what AdManager keeps there: the service
 * key, the developer's user name and the privacy-policy record.
 */
public class AdConfigManager extends com.weldano.tad.sdk.config.AdConfigManager {
	private static final AdConfigManager INSTANCE = new AdConfigManager();

	public static AdConfigManager getInstance() {
		return INSTANCE;
	}

	public String loadServiceKey(Context context) {
		return prefs(context).getString("ServiceKey", null);
	}

	public void saveServiceKey(Context context, String key) {
		prefs(context).edit().putString("ServiceKey", key).commit();
	}

	public String getUserName(Context context) {
		return prefs(context).getString("UserName", null);
	}

	public boolean isStorageReady() {
		return true;
	}

	/** The stored policy record (PrivacyPolicyKey names), or null if none was saved. */
	public Hashtable loadPolicyData(Context context) {
		SharedPreferences p = prefs(context);
		Hashtable<String, String> table = new Hashtable<String, String>();
		for (PrivacyPolicyKey key : PrivacyPolicyKey.values()) {
			String value = p.getString(key.toString(), null);
			if (value != null) {
				table.put(key.toString(), value);
			}
		}
		return table.isEmpty() ? null : table;
	}

	public void savePolicyData(Context context, Hashtable data) {
		SharedPreferences.Editor e = prefs(context).edit();
		for (Object o : data.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			e.putString(entry.getKey().toString(), entry.getValue() == null ? null : entry.getValue().toString());
		}
		e.commit();
	}
}
