package com.weldano.tad.sdk.message;

import org.xml.sax.Attributes;

/** &lt;WEB&gt;: a web landing. */
class WebHandler extends ElementHandler {

	WebHandler(ServerDataParser parser) {
		super(parser);
	}

	@Override
	void handle(Attributes attrs) {
		parser.readWeb(attrs);
	}
}
