/*
 * Builds a BannerGroup from stored XML instead of contacting the server. setSource supplies the
 * text and parse runs it through the XML parser, while prepare, execute and cancel do nothing.
 */
package com.weldano.tad.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.weldano.tad.sdk.BannerGroup;
import com.weldano.tad.sdk.response.AdXmlParser;
import com.weldano.tad.sdk.response.RequestBuilder;

public class CachedAdRequest extends BaseRequest {
	private String source;
	private BannerGroup response;

	@Override
	public CachedAdRequest prepare(Context context, String baseUrl, RequestBuilder msgbuilder) {		
		return this;
	}

	@Override
	public CachedAdRequest execute(boolean reTrying) {
		// do nothing.
		return this;
	}

	@Override
	public CachedAdRequest parse() {
		// With no source set, or an empty one, parse keeps the previous response, which starts as
		// null.
		if (TextUtils.isEmpty(source)) {
			return this;
		}
		
		BannerGroup bannerGroup = new BannerGroup();
		AdXmlParser.getInstance().parse(source, bannerGroup);
        
        this.response = bannerGroup;
				
		return this;
	}

	@Override
	public CachedAdRequest setSource(StorageType source) {
		this.source = source.getValue();
		
		return this;
	}

	@Override
	public AdRequest cancel() {
		return this;
	}

	@Override
	public BannerGroup getResponse() {
		return this.response;
	}

}
