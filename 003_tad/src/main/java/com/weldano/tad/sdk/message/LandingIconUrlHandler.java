package com.weldano.tad.sdk.message;

import org.xml.sax.Attributes;

/** &lt;LandingIconUrl&gt;: the banner's landing icon. */
class LandingIconUrlHandler extends ElementHandler {

	LandingIconUrlHandler(ServerDataParser parser) {
		super(parser);
	}

	@Override
	void handle(Attributes attrs) {
		parser.enterExtraUrl(attrs);
	}
}
