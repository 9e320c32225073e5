package com.weldano.tad.sdk.message;

import org.xml.sax.Attributes;

/** &lt;/Banner&gt;: adds the finished banner. */
class BannerEndHandler extends ElementHandler {

	BannerEndHandler(ServerDataParser parser) {
		super(parser);
	}

	@Override
	void handle(Attributes attrs) {
		parser.finishBanner();
	}
}
