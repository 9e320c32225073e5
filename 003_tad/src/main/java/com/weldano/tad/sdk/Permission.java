package com.weldano.tad.sdk;

/** Permissions the SDK checks before it starts. */
public enum Permission {
	INTERNET, ACCESS_NETWORK_STATE, WRITE_EXTERNAL_STORAGE;

	public String getPermissionName() {
		return "android.permission." + name();
	}

	public String getName() {
		return getPermissionName();
	}
}
