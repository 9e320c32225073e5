package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.ActionType;

/** A landing item played in the VOD player: the media URL and its media type. */
public class PlayerAd extends AdContent {
	String url;
	String mediaType;

	public PlayerAd() {
		super(ActionType.Player);
	}

	public void setMedia(String url, String mediaType) {
		this.url = url;
		this.mediaType = mediaType;
	}

	/** The media URL played. */
	public String getChannelId() {
		return url;
	}

	/** The media type the player is chosen by. */
	public String getContentId() {
		return mediaType;
	}
}
