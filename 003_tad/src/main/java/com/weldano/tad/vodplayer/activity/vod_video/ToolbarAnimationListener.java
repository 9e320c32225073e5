/*
 * Settles toolbar visibility when the show or hide animation ends, driven by the player's
 * mIsShowToolBar flag. Showing makes the toolbar, extra controls and seek bar visible and restarts
 * detection if the video is playing; hiding makes them invisible and cancels pending handler
 * message 1.
 */
package com.weldano.tad.vodplayer.activity.vod_video;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import com.weldano.tad.vodplayer.util.Logger;

class ToolbarAnimationListener implements AnimationListener
{
	private final VodVideoPlayer player;
	ToolbarAnimationListener(VodVideoPlayer vodVideoPlayer){
		this.player = vodVideoPlayer;
	}

	@Override
	public void onAnimationEnd(Animation animation) 
	{	
		Logger.log("onAnimationEnd-mIsShowToolBar:" + this.player.mIsShowToolBar);
		
		// Any exception, such as a null layoutManager, is printed and swallowed so the animation
		// callback never throws.
		try {
			if (this.player.mIsShowToolBar)
			{
				this.player.layoutManager.toolbar.setVisibility(View.VISIBLE);
				
				// Extra controls follow hasExtraControls and the seek bar follows
				// viewSeekingBar(seekBarMode); alwaysShowControls alone enters the block but
				// changes neither view.
				if (this.player.alwaysShowControls || this.player.layoutManager.hasExtraControls || this.player.viewSeekingBar(this.player.seekBarMode))
				{
					if (this.player.layoutManager.hasExtraControls)
						this.player.layoutManager.extraControls.setVisibility(View.VISIBLE);
						
					if (this.player.viewSeekingBar(this.player.seekBarMode))
						this.player.layoutManager.seekBarLayout.setVisibility(View.VISIBLE);
				}					

				// Detection restarts only while playing; for a paused video the seek bar listener
				// restarts it after a seek.
				if (this.player.videoView != null && this.player.videoView.isPlaying())
					this.player.startDetect();
			}
			else
			{
				// INVISIBLE rather than GONE keeps the toolbar's space in the layout.
				this.player.layoutManager.toolbar.setVisibility(View.INVISIBLE);	
				if (this.player.alwaysShowControls || this.player.layoutManager.hasExtraControls || this.player.viewSeekingBar(this.player.seekBarMode))
				{
					if (this.player.layoutManager.hasExtraControls)
						this.player.layoutManager.extraControls.setVisibility(View.INVISIBLE);
						
					if (this.player.viewSeekingBar(this.player.seekBarMode))
						this.player.layoutManager.seekBarLayout.setVisibility(View.INVISIBLE);
				}					
				
				// Only message 1 is dropped; other queued handler messages still run.
				this.player.handler.removeMessages(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}			
	}

	@Override
	public void onAnimationRepeat(Animation animation) 
	{
		
	}

	@Override
	public void onAnimationStart(Animation animation) 
	{
		
	}	

}
