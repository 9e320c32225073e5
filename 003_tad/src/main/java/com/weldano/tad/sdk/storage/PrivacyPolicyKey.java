package com.weldano.tad.sdk.storage;

/** Keys of the stored privacy-policy record. */
public enum PrivacyPolicyKey {
	PrivacyPolicyVersion, PrivacyPolicyApprovalDate, PrivacyPolicyLastPopupDateShowed, PrivacyPolicyTermsDetailUrl
}
