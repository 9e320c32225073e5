package com.weldano.tad.sdk.response;

import org.xml.sax.Attributes;

/** What AdXmlParser does at one element: each subclass calls one parser method. */
abstract class ElementHandler {
    final AdXmlParser parser;

    ElementHandler(AdXmlParser parser) {
        this.parser = parser;
    }

    /** Called with the element's attributes at its start, with null at its end. */
    abstract void handle(Attributes attrs);
}
