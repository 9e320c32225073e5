package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.ActionType;

/** The 2.31 SDK's name for a banner's landing item (003's AdContent). */
public abstract class AdItem extends AdContent {

	protected AdItem(ActionType linkType) {
		super(linkType);
	}

	public ActionType getLinkType() {
		return getActionType();
	}
}
