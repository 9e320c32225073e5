package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.ActionType;

/** An app-download landing (&lt;APPDL Url&gt;; 003's AppDownloadBanner). */
public class BaseBanner extends AdItem {
	private String url;

	public BaseBanner() {
		super(ActionType.AppDl);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
