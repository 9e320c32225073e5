package com.weldano.tad.sdk.requests;

import android.content.Context;

import com.weldano.tad.sdk.BannerSet;
import com.weldano.tad.sdk.message.RequestBuilder;

import java.io.IOException;

/** The ad request: prepared, sent and parsed in one build(). */
public abstract class BannerBuilder extends NetworkUtil {
	private Context context;
	private String url;
	private RequestBuilder builder;
	private boolean contractAd;

	public abstract BannerSet getBannerSet();

	public BannerBuilder create(Context context, String url, RequestBuilder builder) {
		this.context = context;
		this.url = url;
		this.builder = builder;
		this.contractAd = false;
		return this;
	}

	/** Whether a slow failure is retried. */
	public BannerBuilder setContractAd(boolean contractAd) {
		this.contractAd = contractAd;
		return this;
	}

	public BannerBuilder build() throws IOException {
		prepare(context, url, builder);
		execute(contractAd);
		parseResponse();
		return this;
	}
}
