package com.weldano.tad.sdk.message;

import org.xml.sax.Attributes;

/** &lt;NotifyUrl&gt;: the URL that receives the banner's events. */
class NotifyUrlHandler extends ElementHandler {

	NotifyUrlHandler(ServerDataParser parser) {
		super(parser);
	}

	@Override
	void handle(Attributes attrs) {
		parser.enterLandingUrl(attrs);
	}
}
