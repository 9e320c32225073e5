package com.weldano.tad.sdk.message;

/** The policy server's answer about the privacy-policy version (result code = ordinal). */
public enum PolicyStatus {
	NoRecentVersion, RecentVersion, WithdrawerThroughCSCenter;

	public static PolicyStatus fromCode(int code) {
		return values()[code];
	}
}
