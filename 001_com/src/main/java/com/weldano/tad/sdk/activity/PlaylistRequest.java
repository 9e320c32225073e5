package com.weldano.tad.sdk.activity;

/** A "ytpl://[user/]id" source: the playlist whose last video VideoUrlTask plays. */
class PlaylistRequest extends VideoRequest {

	final String userName;

	PlaylistRequest(AdVideoPlayerActivity activity, String playlistId) {
		this(activity, null, playlistId);
	}

	PlaylistRequest(AdVideoPlayerActivity activity, String userName, String playlistId) {
		super(activity, playlistId);
		this.userName = userName;
	}
}
