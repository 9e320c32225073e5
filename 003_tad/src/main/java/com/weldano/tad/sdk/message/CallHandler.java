package com.weldano.tad.sdk.message;

import org.xml.sax.Attributes;

/** &lt;CALL&gt;: a phone call landing. */
class CallHandler extends ElementHandler {

	CallHandler(ServerDataParser parser) {
		super(parser);
	}

	@Override
	void handle(Attributes attrs) {
		parser.readCall(attrs);
	}
}
