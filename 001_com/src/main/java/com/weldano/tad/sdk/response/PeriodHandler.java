package com.weldano.tad.sdk.response;

import org.xml.sax.Attributes;

/** &lt;Period&gt;: how many times a rolling group loops (state 3). */
class PeriodHandler extends ElementHandler {

    PeriodHandler(AdXmlParser parser) {
        super(parser);
    }

    @Override
    void handle(Attributes attrs) {
        parser.enterDurTime(attrs);
    }
}
