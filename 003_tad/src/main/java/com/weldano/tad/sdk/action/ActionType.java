package com.weldano.tad.sdk.action;

/** What a click on a banner does; sent as LandType. */
public enum ActionType {
	Web, Call, Media, Image, AppDl, Player
}
