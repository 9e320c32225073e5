package com.weldano.tad.sdk.response;

import org.xml.sax.Attributes;

/** &lt;APPDL&gt;: an app download landing. */
class AppDlHandler extends ElementHandler {

    AppDlHandler(AdXmlParser parser) {
        super(parser);
    }

    @Override
    void handle(Attributes attrs) {
        parser.readAppDl(attrs);
    }
}
