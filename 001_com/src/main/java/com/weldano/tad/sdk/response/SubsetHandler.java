package com.weldano.tad.sdk.response;

import org.xml.sax.Attributes;

/** &lt;Subset&gt;: the landscape image of an image banner (state 8). */
class SubsetHandler extends ElementHandler {

    SubsetHandler(AdXmlParser parser) {
        super(parser);
    }

    @Override
    void handle(Attributes attrs) {
        parser.enterNotifyUrl(attrs);
    }
}
