package com.weldano.tad.sdk.message;

/** The app and device values InappRequest.applyAdSource copies in. */
public interface AdSource {
	String getAppId();

	String getSdkVersion();

	String getCarrier();

	String getUserId();
}
