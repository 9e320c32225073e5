package com.weldano.tad.sdk.response;

import org.xml.sax.Attributes;

/** &lt;DurTime&gt;: the exposure time in seconds (state 4). */
class DurTimeHandler extends ElementHandler {

    DurTimeHandler(AdXmlParser parser) {
        super(parser);
    }

    @Override
    void handle(Attributes attrs) {
        parser.enterPeriod(attrs);
    }
}
