package com.weldano.tad.sdk;

/** Why no ad was received, as reported to AdListener.onFailedToReceiveAd. */
public enum AdListenerResponse {
	NO_AD, NETWORK_ERROR, INTERNAL_ERROR
}
