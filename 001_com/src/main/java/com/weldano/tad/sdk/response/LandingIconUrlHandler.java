package com.weldano.tad.sdk.response;

import org.xml.sax.Attributes;

/** &lt;LandingIconUrl&gt;: the banner's landing icon. */
class LandingIconUrlHandler extends ElementHandler {

    LandingIconUrlHandler(AdXmlParser parser) {
        super(parser);
    }

    @Override
    void handle(Attributes attrs) {
        parser.enterNotifyState(attrs);
    }
}
