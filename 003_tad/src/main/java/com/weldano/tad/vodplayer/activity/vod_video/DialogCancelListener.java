/*
 * Finishes the player's activity when a dialog is cancelled, reaching it through the shared
 * VodVideoPlayer's playerInstance.
 */
package com.weldano.tad.vodplayer.activity.vod_video;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class DialogCancelListener implements OnCancelListener
{
	private final VodVideoPlayer player;
	DialogCancelListener(VodVideoPlayer pl) {
		this.player = pl;
	}

	@Override
	public void onCancel(DialogInterface dialog) 
	{
		// With a null playerInstance the cancel is ignored and the activity stays open.
		if (this.player.playerInstance != null)
			this.player.playerInstance.activity.finish();
	}

}
