package com.weldano.tad.sdk.message;

/** What CookieXmlHandler does at the start or end of an element. */
interface TagHandler {
	void handle();
}
