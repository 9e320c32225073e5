/*
 * Toggles the player's toolbar when the landscape video area is touched during playback. Touches
 * are ignored while paused, in portrait, or, while the toolbar shows, inside the top or bottom bar
 * bands. onTouch returns false on every path, so the event is never consumed.
 */
package com.weldano.tad.vodplayer.activity.vod_video;

import android.content.res.Configuration;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import com.weldano.tad.vodplayer.activity.vod_video.core.VideoLayoutConstants;
import com.weldano.tad.vodplayer.util.Logger;

class VideoTouchListener implements OnTouchListener
{
	private final VodVideoPlayer player;
	VideoTouchListener(VodVideoPlayer vodVideoPlayer) {
		this.player = vodVideoPlayer;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) 
	{						
		Logger.log("mVideoTouchListener-mIsShowToolBar:" + this.player.mIsShowToolBar);

		try {
			
			// 동영상이 일시중지 되었을 경우는 기능 막는다.
			if (this.player.videoView != null && this.player.videoView.isPlaying() == false)
				return false;
			
			// 세로일 경우는 기능 막는다..
			if (Configuration.ORIENTATION_LANDSCAPE != this.player.resources.getConfiguration().orientation)
				return false;
			
			
			// A negative landHeight marks it unset; the display height is read on the first
			// qualifying touch and cached on the player.
			if (this.player.landHeight < 0)
			{
				Display display = this.player.activity.getWindowManager().getDefaultDisplay();
				this.player.landHeight	= display.getHeight();
			}				
			Logger.log("landHeight:" + this.player.landHeight);
			
			// 상단/하단 영역이면 기능 막는다.
			if (this.player.mIsShowToolBar && arg1.getY() <= VideoLayoutConstants.topBarHeight || this.player.mIsShowToolBar && arg1.getY() > this.player.landHeight - VideoLayoutConstants.bottomBarHeight)
				return false;
			
			// 툴바가 보이는 중이면 대기 중인 1번 메시지를 취소한다.
			if (this.player.mIsShowToolBar)
				this.player.handler.removeMessages(1);	
						
			// 화면을 누르면 툴바 표시를 토글한다.
			if (arg1.getAction() == MotionEvent.ACTION_DOWN)			
				this.player.showToolbar(!this.player.mIsShowToolBar);
						
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}	

}
