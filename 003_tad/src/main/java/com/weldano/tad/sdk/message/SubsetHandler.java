package com.weldano.tad.sdk.message;

import org.xml.sax.Attributes;

/** &lt;Subset&gt;: the full (landscape) image of an image banner. */
class SubsetHandler extends ElementHandler {

	SubsetHandler(ServerDataParser parser) {
		super(parser);
	}

	@Override
	void handle(Attributes attrs) {
		parser.readNotifyUrl(attrs);
	}
}
