package com.weldano.tad.sdk.message;

import org.xml.sax.Attributes;

/** &lt;PLAYER&gt;: a VOD player landing. */
class PlayerHandler extends ElementHandler {

	PlayerHandler(ServerDataParser parser) {
		super(parser);
	}

	@Override
	void handle(Attributes attrs) {
		parser.readPlayer(attrs);
	}
}
