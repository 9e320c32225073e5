package com.weldano.tad;

import com.weldano.tad.sdk.TermsState;

/** The consent manager's record (PrivacyPolicyManager) with its start and popup flags. */
class PrivacyContext extends PrivacyPolicyManager {
	boolean initialized;
	boolean showInitialized;

	void setState(TermsState state) {
		notifyTermsQueryModeChanged(this, state);
	}
}
