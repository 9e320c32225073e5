package com.weldano.tad.sdk.response;

import org.xml.sax.Attributes;

/** &lt;Banner&gt;: starts a banner. */
class BannerHandler extends ElementHandler {

    BannerHandler(AdXmlParser parser) {
        super(parser);
    }

    @Override
    void handle(Attributes attrs) {
        parser.readBanner(attrs);
    }
}
