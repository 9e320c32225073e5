package com.weldano.tad.vodplayer.activity.vod_video.core;

/**
 * Heights in pixels of the video player's top bar (toolbar) and bottom bar (seek bar and
 * controls); the layout sets them for the screen's density. Touches on them don't toggle the
 * toolbar.
 */
public class VideoLayoutConstants {

	public static int topBarHeight = 48;

	public static int bottomBarHeight = 96;
}
