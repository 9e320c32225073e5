package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.ActionType;

/** One landing item of a banner: what a click on it does. */
public abstract class AdContent {
	private final ActionType actionType;

	public AdContent(ActionType actionType) {
		this.actionType = actionType;
	}

	public ActionType getActionType() {
		return actionType;
	}

	public ActionType getAdType() {
		return actionType;
	}
}
