package com.weldano.tad.sdk.response;

import org.xml.sax.Attributes;

/** &lt;BnrUrl&gt;: the bar image of an image banner. */
class BannerUrlHandler extends ElementHandler {

    BannerUrlHandler(AdXmlParser parser) {
        super(parser);
    }

    @Override
    void handle(Attributes attrs) {
        parser.enterBannerUrl(attrs);
    }
}
