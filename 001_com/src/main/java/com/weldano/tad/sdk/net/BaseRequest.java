package com.weldano.tad.sdk.net;

import com.weldano.tad.sdk.BannerGroup;

/** An ad request whose answer is a banner group. */
public abstract class BaseRequest extends AdRequest {

	/** The source of the answer; only a cached request reads one. */
	public BaseRequest setSource(StorageType source) {
		return this;
	}

	public abstract BannerGroup getResponse();
}
