package com.weldano.tad.sdk.response;

import com.weldano.tad.sdk.DialogCallback;
import com.weldano.tad.sdk.message.CookieXmlHandler;

/** Reads &lt;Cookie&gt; from an event reply (003's CookieXmlHandler under the 2.31 name). */
public class ResponseParser {
    private static final ResponseParser INSTANCE = new ResponseParser();

    public static ResponseParser getInstance() {
        return INSTANCE;
    }

    public void parse(String xml, DialogCallback callback) {
        CookieXmlHandler.getInstance().parse(xml, callback);
    }
}
