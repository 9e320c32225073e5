package com.weldano.tad.sdk.message;

import org.xml.sax.Attributes;

/** &lt;Period&gt;: how many times a rolling group loops. */
class PeriodHandler extends ElementHandler {

	PeriodHandler(ServerDataParser parser) {
		super(parser);
	}

	@Override
	void handle(Attributes attrs) {
		parser.enterPeriod(attrs);
	}
}
