package com.weldano.tad.sdk.response;

import org.xml.sax.Attributes;

/** &lt;Cookie&gt;: the cookie the next requests send back. */
class CookieHandler extends ElementHandler {

    CookieHandler(AdXmlParser parser) {
        super(parser);
    }

    @Override
    void handle(Attributes attrs) {
        parser.enterValueState(attrs);
    }
}
