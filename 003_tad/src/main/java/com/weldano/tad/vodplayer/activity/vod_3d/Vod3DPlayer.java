package com.weldano.tad.vodplayer.activity.vod_3d;

import android.app.Activity;

import com.weldano.tad.vodplayer.activity.vod_video.VodVideoPlayer;

/**
 * Plays a 3D ad: the stereo video is a video stream, played and reported as the video player
 * does.
 */
public class Vod3DPlayer extends VodVideoPlayer
{
	public Vod3DPlayer(Activity activity)
	{
		super(activity);
	}
}
