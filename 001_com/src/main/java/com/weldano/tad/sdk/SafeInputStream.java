package com.weldano.tad.sdk;

import java.io.InputStream;

/** An input stream whose skip skips all it is asked (003's SafeSkipInputStream). */
class SafeInputStream extends SafeSkipInputStream {

	SafeInputStream(InputStream in) {
		super(in);
	}
}
