package com.weldano.tad.sdk;

/** Where a downloaded SDK file is kept. */
public enum StorageType {
	Sdcard, Local
}
