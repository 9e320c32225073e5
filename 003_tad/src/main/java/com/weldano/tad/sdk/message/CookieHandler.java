package com.weldano.tad.sdk.message;

import org.xml.sax.Attributes;

/** &lt;Cookie&gt;: the cookie the next requests send back. */
class CookieHandler extends ElementHandler {

	CookieHandler(ServerDataParser parser) {
		super(parser);
	}

	@Override
	void handle(Attributes attrs) {
		parser.enterCookie(attrs);
	}
}
