package com.weldano.tad.sdk.requests;

import android.content.Context;

import com.weldano.tad.sdk.message.PolicyResponse;
import com.weldano.tad.sdk.message.RequestBuilder;

import java.io.IOException;

/** Sends the policy request (privateinfo.do) and hands back the parsed answer. */
public class Requester {
	private PolicyRequest request;
	private boolean async;

	public Requester newRequest(Context context, String baseUrl, RequestBuilder builder) {
		request = new PolicyRequest();
		request.prepare(context, baseUrl, builder);
		return this;
	}

	/** Whether a slow failure is retried. */
	public Requester setAsync(boolean async) {
		this.async = async;
		return this;
	}

	public Requester send() throws IOException {
		request.execute(async);
		request.parseResponse();
		return this;
	}

	public PolicyResponse getResponse() {
		return request.getPolicyResponse();
	}

	public void disconnect() {
		request = null;
	}
}
