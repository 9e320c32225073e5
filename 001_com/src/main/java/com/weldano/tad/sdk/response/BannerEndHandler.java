package com.weldano.tad.sdk.response;

import org.xml.sax.Attributes;

/** &lt;/Banner&gt;: adds the finished banner. */
class BannerEndHandler extends ElementHandler {

    BannerEndHandler(AdXmlParser parser) {
        super(parser);
    }

    @Override
    void handle(Attributes attrs) {
        parser.endBanner();
    }
}
