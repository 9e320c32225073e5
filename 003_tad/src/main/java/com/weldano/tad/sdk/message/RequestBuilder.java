package com.weldano.tad.sdk.message;

import android.content.Context;

/** A request's query string, built for a context. */
public interface RequestBuilder {
	RequestBuilder buildRequest(Context context);

	String getQueryString();

	default RequestBuilder build(Context context) {
		return buildRequest(context);
	}
}
