package com.weldano.tad.sdk.response;

import org.xml.sax.Attributes;

/** &lt;MEDIA&gt;: a video landing. */
class MediaHandler extends ElementHandler {

    MediaHandler(AdXmlParser parser) {
        super(parser);
    }

    @Override
    void handle(Attributes attrs) {
        parser.readMedia(attrs);
    }
}
