/*
 * Broadcast receiver built around the shared VodVideoPlayer; each received intent is only logged,
 * with no change to player state.
 */
package com.weldano.tad.vodplayer.activity.vod_video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.weldano.tad.vodplayer.util.Logger;

class ScreenReceiver extends BroadcastReceiver 
{
	private final VodVideoPlayer player;
	ScreenReceiver(VodVideoPlayer player) {
		this.player = player;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Logger.log("screenReceiver");
	}

}
