package com.weldano.tad.sdk.response;

import org.xml.sax.Attributes;

/** &lt;NewSDKVer&gt;: the newest SDK version. */
class NewSdkVerHandler extends ElementHandler {

    NewSdkVerHandler(AdXmlParser parser) {
        super(parser);
    }

    @Override
    void handle(Attributes attrs) {
        parser.enterNewSdkVer(attrs);
    }
}
