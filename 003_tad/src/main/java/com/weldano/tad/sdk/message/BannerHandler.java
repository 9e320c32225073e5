package com.weldano.tad.sdk.message;

import org.xml.sax.Attributes;

/** &lt;Banner&gt;: starts a banner. */
class BannerHandler extends ElementHandler {

	BannerHandler(ServerDataParser parser) {
		super(parser);
	}

	@Override
	void handle(Attributes attrs) {
		parser.readBanner(attrs);
	}
}
