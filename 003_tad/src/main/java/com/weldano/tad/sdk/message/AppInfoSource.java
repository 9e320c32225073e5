package com.weldano.tad.sdk.message;

import com.weldano.tad.sdk.TermsState;

/** What AdManager knows about the app, the device and the terms. */
public interface AppInfoSource {
	String getPolicyVersion();

	String getAppId();

	String getServiceKey();

	String getNetworkOperator();

	String getPhoneNumber();

	TermsState getTermsMode();

	long getApprovalTimestamp();
}
