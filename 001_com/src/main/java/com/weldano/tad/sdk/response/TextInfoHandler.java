package com.weldano.tad.sdk.response;

import org.xml.sax.Attributes;

/** &lt;TextInfo&gt;: the texts, colours and thumbnail of a text banner. */
class TextInfoHandler extends ElementHandler {

    TextInfoHandler(AdXmlParser parser) {
        super(parser);
    }

    @Override
    void handle(Attributes attrs) {
        parser.readTextInfo(attrs);
    }
}
