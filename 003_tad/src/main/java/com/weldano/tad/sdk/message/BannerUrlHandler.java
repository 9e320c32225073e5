package com.weldano.tad.sdk.message;

import org.xml.sax.Attributes;

/** &lt;BnrUrl&gt;: the bar image of an image banner. */
class BannerUrlHandler extends ElementHandler {

	BannerUrlHandler(ServerDataParser parser) {
		super(parser);
	}

	@Override
	void handle(Attributes attrs) {
		parser.readBannerUrl(attrs);
	}
}
