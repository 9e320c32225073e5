package com.weldano.tad.sdk.message;

import org.xml.sax.Attributes;

/** &lt;Rolling&gt;: whether the banners roll. */
class RollingHandler extends ElementHandler {

	RollingHandler(ServerDataParser parser) {
		super(parser);
	}

	@Override
	void handle(Attributes attrs) {
		parser.enterRolling(attrs);
	}
}
