package com.weldano.tad.sdk.message;

import org.xml.sax.Attributes;

/** &lt;DurTime&gt;: the exposure time in seconds. */
class DurTimeHandler extends ElementHandler {

	DurTimeHandler(ServerDataParser parser) {
		super(parser);
	}

	@Override
	void handle(Attributes attrs) {
		parser.enterDurTime(attrs);
	}
}
