package com.weldano.tad.sdk.message;

import org.xml.sax.Attributes;

/** &lt;NewSDKVer&gt;: the newest SDK version (state 12 sets the version). */
class NewSdkVerHandler extends ElementHandler {

	NewSdkVerHandler(ServerDataParser parser) {
		super(parser);
	}

	@Override
	void handle(Attributes attrs) {
		parser.enterNewSdkUrl(attrs);
	}
}
