package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.ActionType;

/** A video landing (&lt;MEDIA Url&gt;; 003's MediaBanner). */
public class MediaAdItem extends AdItem {
	private String url;

	public MediaAdItem() {
		super(ActionType.Media);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
