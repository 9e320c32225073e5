package com.weldano.tad.sdk.response;

import org.xml.sax.Attributes;

/** &lt;IMAGE&gt;: an image landing. */
class ImageHandler extends ElementHandler {

    ImageHandler(AdXmlParser parser) {
        super(parser);
    }

    @Override
    void handle(Attributes attrs) {
        parser.readImage(attrs);
    }
}
