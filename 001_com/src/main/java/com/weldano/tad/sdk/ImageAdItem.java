package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.ActionType;

/** An image landing (&lt;IMAGE Src Url RowSpan ColSpan&gt;; 003's ImageResource). */
public class ImageAdItem extends AdItem {
	private String src;
	private String url;
	private int rowSpan;
	private int colSpan;

	public ImageAdItem() {
		super(ActionType.Image);
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}
}
