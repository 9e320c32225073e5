/*
 * Pairs an AdVideoPlayerActivity with an id string, which is kept in the public field view.
 */
package com.weldano.tad.sdk.activity;

/**
 * <p>
 * Container for a video ID.
 * </p>
 */
class VideoSource {

	final AdVideoPlayerActivity activity;

	public VideoSource(AdVideoPlayerActivity activity, String id) {
		this.activity = activity;
		this.view = id;
	}

	public String view;
}
