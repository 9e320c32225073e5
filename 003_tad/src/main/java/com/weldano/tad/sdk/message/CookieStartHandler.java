package com.weldano.tad.sdk.message;

/** &lt;Cookie&gt;: starts capturing the cookie text. */
class CookieStartHandler implements TagHandler {
	final CookieXmlHandler owner;

	CookieStartHandler(CookieXmlHandler owner) {
		this.owner = owner;
	}

	public void handle() {
		owner.startCapture();
	}
}
