package com.weldano.tad.sdk.message;

import android.content.Context;

import java.net.URLEncoder;

/** The private-info (policy) query: "?appid=..&sdk_ver=..[&userId=..&policyVer=..]". */
public class PolicyRequest implements RequestBuilder {
	private AdSource source;
	private InappInfo info;
	private String queryString;

	public void bind(AdSource source, InappInfo info) {
		this.source = source;
		this.info = info;
	}

	@Override
	public RequestBuilder buildRequest(Context context) {
		StringBuffer buff = new StringBuffer();
		buff.append('?');
		buff.append("appid").append('=').append(source.getAppId());
		buff.append('&');
		buff.append("sdk_ver").append('=').append(source.getSdkVersion());
		if (source.getUserId() != null) {
			try {
				buff.append('&').append("userId").append('=').append(URLEncoder.encode(source.getUserId(), "utf-8"));
			} catch (Exception e) {
				buff.append('&').append("userId").append('=');
			}
		}
		if (info != null && info.getPolicyVer() != null) {
			buff.append('&').append("policyVer").append('=').append(info.getPolicyVer());
		}
		queryString = buff.toString();
		return this;
	}

	@Override
	public String getQueryString() {
		return queryString;
	}
}
