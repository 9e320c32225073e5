package com.weldano.tad.sdk.config;

/** Keys of the stored SDK configuration (AdConfigManager.findConfigInfos). */
public enum AdConfigKey {
	SdkVersion, SdkApkPath
}
