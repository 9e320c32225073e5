package com.weldano.tad.sdk.response;

import org.xml.sax.Attributes;

/** &lt;NewSDKUrl&gt;: where the newest SDK is. */
class NewSdkUrlHandler extends ElementHandler {

    NewSdkUrlHandler(AdXmlParser parser) {
        super(parser);
    }

    @Override
    void handle(Attributes attrs) {
        parser.enterNewSdkUrl(attrs);
    }
}
