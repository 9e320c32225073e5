package com.weldano.tad.sdk.response;

import org.xml.sax.Attributes;

/** &lt;RollCtrl&gt;: the rolling animation. */
class RollCtrlHandler extends ElementHandler {

    RollCtrlHandler(AdXmlParser parser) {
        super(parser);
    }

    @Override
    void handle(Attributes attrs) {
        parser.enterRollCtrl(attrs);
    }
}
