package com.weldano.tad.sdk.message;

/** The network kind sent as Network=. */
public enum NetworkType {
	WIFI, WCDMA
}
