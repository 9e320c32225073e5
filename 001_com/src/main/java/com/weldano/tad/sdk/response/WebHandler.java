package com.weldano.tad.sdk.response;

import org.xml.sax.Attributes;

/** &lt;WEB&gt;: a web landing. */
class WebHandler extends ElementHandler {

    WebHandler(AdXmlParser parser) {
        super(parser);
    }

    @Override
    void handle(Attributes attrs) {
        parser.readWeb(attrs);
    }
}
