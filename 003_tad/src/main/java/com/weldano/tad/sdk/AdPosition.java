package com.weldano.tad.sdk;

/** Where a banner is shown; sent as AdPos. */
public enum AdPosition {
	DOWN, UP, FULL
}
