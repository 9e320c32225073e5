package com.weldano.tad.vodplayer.activity.vod_video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The video player's messages: 1 hides the toolbar (posted by startDetect), 2 resumes playback
 * after a seek made while paused, 3 is the once-a-second progress tick, which also sends a
 * report left pending.
 */
class VideoHandler extends Handler
{
	private final VodVideoPlayer player;
	VideoHandler(VodVideoPlayer player) {
		super(Looper.getMainLooper());
		this.player = player;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what) {
		case 1:
			this.player.showToolbar(false);
			break;
		case 2:
			if (this.player.videoView != null) {
				this.player.videoView.start();
				this.player.layoutManager.updateControls(true);
			}
			break;
		case 3:
			if (this.player.videoView != null) {
				this.player.layoutManager.updateControls(true);
				this.player.sendPendingReport();
				sendEmptyMessageDelayed(3, 1000);
			}
			break;
		}
	}
}
