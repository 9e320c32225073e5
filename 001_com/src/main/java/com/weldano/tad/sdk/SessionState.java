package com.weldano.tad.sdk;

import com.weldano.tad.sdk.response.ResponseMessage;

/** What SdkContext read at the session's start, and the app-info answer. */
class SessionState {
	boolean initialized;
	String adId;
	String deviceId;
	String cookie;
	String encryptedPhone;
	String networkOperator;
	ResponseMessage infoResponse;

	boolean isInitialized() {
		return initialized;
	}
}
