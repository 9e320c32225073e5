package com.weldano.tad.sdk.message;

/** &lt;/Cookie&gt;: stops capturing. */
class CookieEndHandler implements TagHandler {
	final CookieXmlHandler owner;

	CookieEndHandler(CookieXmlHandler owner) {
		this.owner = owner;
	}

	public void handle() {
		owner.stopCapture();
	}
}
