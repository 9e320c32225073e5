package com.weldano.tad.sdk.message;

import org.xml.sax.Attributes;

/** &lt;NewSDKUrl&gt;: where the newest SDK is (state 13 sets the URL). */
class NewSdkUrlHandler extends ElementHandler {

	NewSdkUrlHandler(ServerDataParser parser) {
		super(parser);
	}

	@Override
	void handle(Attributes attrs) {
		parser.enterNewSdkVer(attrs);
	}
}
