package com.weldano.tad.sdk.network;

import android.content.Context;

import com.weldano.tad.sdk.message.AppStatusResponse;
import com.weldano.tad.sdk.message.RequestBuilder;
import com.weldano.tad.sdk.requests.AppInfoRequest;

import java.io.IOException;

/** Sends the app-status request (appinfo.do) and hands back the parsed answer. */
public class AdRequester {
	private AppInfoRequest request;
	private boolean blocking;

	public AdRequester newRequest(Context context, String baseUrl, RequestBuilder builder) {
		request = new AppInfoRequest();
		request.prepare(context, baseUrl, builder);
		return this;
	}

	public AdRequester setBlocking(boolean blocking) {
		this.blocking = blocking;
		return this;
	}

	public AdRequester execute() throws IOException {
		request.execute(blocking);
		request.parseResponse();
		return this;
	}

	public AppStatusResponse getResponse() {
		return request.getAppStatus();
	}
}
