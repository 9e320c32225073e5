package com.weldano.tad.sdk;

/** Receives the cookie of an event reply (003's AdInfo under the 2.31 name). */
public class DialogCallback extends AdInfo {

	public String getCookie() {
		return getValue();
	}
}
