package com.weldano.tad.sdk.action;

/** The events reported for a banner: I (shown), C (clicked). */
public enum AdEventType {
	I, C
}
