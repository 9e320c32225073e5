package com.weldano.tad.sdk.response;

/** The app-info answer used in dev mode, where nothing is asked: status C, no category. */
public class EmptyResponseMessage extends ResponseMessage {

    public EmptyResponseMessage() {
        super(AdCheck.C, "");
    }

    @Override
    void parse(String msg) {
    }
}
