package com.weldano.tad.sdk.response;

import android.content.Context;

/** A request's query string, built for a context (003's message.RequestBuilder under the 2.31 names). */
public interface RequestBuilder {
    void build(Context ctx);

    String getResult();

    default String getMessage() {
        return getResult();
    }

    default void init(Context ctx) {
        build(ctx);
    }

    default String buildQuery() {
        return getResult();
    }
}
