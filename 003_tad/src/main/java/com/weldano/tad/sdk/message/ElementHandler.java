package com.weldano.tad.sdk.message;

import org.xml.sax.Attributes;

/** What ServerDataParser does at one element: each subclass calls one parser method. */
abstract class ElementHandler {
	final ServerDataParser parser;

	ElementHandler(ServerDataParser parser) {
		this.parser = parser;
	}

	/** Called with the element's attributes at its start, with null at its end. */
	abstract void handle(Attributes attrs);
}
