package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.ActionType;

/** A web landing (&lt;WEB Url Popup RowSpan ColSpan&gt;; 003's WebBanner). */
public class RequestParams extends AdItem {
	private String url;
	private boolean popup;
	private int rowSpan;
	private int colSpan;
	private boolean privateInfo;

	public RequestParams() {
		super(ActionType.Web);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isPopup() {
		return popup;
	}

	public void setPopup(boolean popup) {
		this.popup = popup;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	/** The link opens the privacy policy, not an ad. */
	public void setPrivateInfo(boolean privateInfo) {
		this.privateInfo = privateInfo;
	}
}
