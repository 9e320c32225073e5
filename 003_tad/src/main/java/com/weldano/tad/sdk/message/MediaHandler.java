package com.weldano.tad.sdk.message;

import org.xml.sax.Attributes;

/** &lt;MEDIA&gt;: a video landing. */
class MediaHandler extends ElementHandler {

	MediaHandler(ServerDataParser parser) {
		super(parser);
	}

	@Override
	void handle(Attributes attrs) {
		parser.readMedia(attrs);
	}
}
