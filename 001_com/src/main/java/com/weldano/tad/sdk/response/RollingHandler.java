package com.weldano.tad.sdk.response;

import org.xml.sax.Attributes;

/** &lt;Rolling&gt;: whether the banners roll. */
class RollingHandler extends ElementHandler {

    RollingHandler(AdXmlParser parser) {
        super(parser);
    }

    @Override
    void handle(Attributes attrs) {
        parser.enterRolling(attrs);
    }
}
