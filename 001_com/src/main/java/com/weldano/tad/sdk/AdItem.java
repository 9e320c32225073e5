package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.ActionType;

/** One landing item of a banner (003's AdContent): what a click on it does. */
public abstract class AdItem {
	private final ActionType linkType;

	protected AdItem(ActionType linkType) {
		this.linkType = linkType;
	}

	public ActionType getLinkType() {
		return linkType;
	}
}
