package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.ActionType;

/** A phone-call landing (&lt;CALL CallNum&gt;; 003's CallBanner). */
public class UrlAdItem extends AdItem {
	private String callNum;

	public UrlAdItem() {
		super(ActionType.Call);
	}

	public void setCallNum(String callNum) {
		this.callNum = callNum;
	}

	public String getPhoneNumber() {
		return callNum;
	}
}
