package com.weldano.tad.sdk.activity;

/** A "ytv://[user/]id" source: one video by its id. */
class DirectUrlRequest extends VideoRequest {

	final String userName;

	DirectUrlRequest(AdVideoPlayerActivity activity, String videoId) {
		this(activity, null, videoId);
	}

	DirectUrlRequest(AdVideoPlayerActivity activity, String userName, String videoId) {
		super(activity, videoId);
		this.userName = userName;
	}
}
