package com.weldano.tad.sdk.message;

import org.xml.sax.Attributes;

/** &lt;IMAGE&gt;: an image landing. */
class ImageHandler extends ElementHandler {

	ImageHandler(ServerDataParser parser) {
		super(parser);
	}

	@Override
	void handle(Attributes attrs) {
		parser.readImage(attrs);
	}
}
