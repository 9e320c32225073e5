package com.weldano.tad.sdk.response;

import org.xml.sax.Attributes;

/** &lt;CALL&gt;: a phone call landing. */
class CallHandler extends ElementHandler {

    CallHandler(AdXmlParser parser) {
        super(parser);
    }

    @Override
    void handle(Attributes attrs) {
        parser.readCall(attrs);
    }
}
