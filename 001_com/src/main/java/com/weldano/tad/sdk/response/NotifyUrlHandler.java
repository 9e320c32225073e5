package com.weldano.tad.sdk.response;

import org.xml.sax.Attributes;

/** &lt;NotifyUrl&gt;: the URL that receives the banner's events (state 7). */
class NotifyUrlHandler extends ElementHandler {

    NotifyUrlHandler(AdXmlParser parser) {
        super(parser);
    }

    @Override
    void handle(Attributes attrs) {
        parser.enterAdsId(attrs);
    }
}
