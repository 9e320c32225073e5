package com.weldano.tad.sdk.message;

import org.xml.sax.Attributes;

/** &lt;RollCtrl&gt;: the rolling animation. */
class RollCtrlHandler extends ElementHandler {

	RollCtrlHandler(ServerDataParser parser) {
		super(parser);
	}

	@Override
	void handle(Attributes attrs) {
		parser.enterRollCtrl(attrs);
	}
}
