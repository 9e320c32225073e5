/*
 * Applies a seek when the user releases the progress bar. The replay layout is hidden, a paused
 * video restarts detection and queues handler message 2 after 500 ms, the player seeks to the
 * bar's progress, and a pending seek report becomes a "P" ReportData. Every progress change also
 * refreshes the controls.
 */
package com.weldano.tad.vodplayer.activity.vod_video;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import com.weldano.tad.vodplayer.data.ReportData;
import com.weldano.tad.vodplayer.util.Logger;

class ProgressSeekBarListener implements OnSeekBarChangeListener
{
	private final VodVideoPlayer player;
	ProgressSeekBarListener(VodVideoPlayer vodVideoPlayer) {
		this.player = vodVideoPlayer;
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) 
	{		

	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) 
	{
		Logger.log("onAnimationEnd-onStopTrackingTouch:");
		
		if (this.player.layoutManager != null)
		{
			Logger.log("lm.replayLayout(false);// 다시보기 버튼 숨김.");
			this.player.layoutManager.replayLayout(false);
		}
		
		// Exceptions are printed and swallowed, so this callback never throws back into the
		// SeekBar.
		try {
			// 정지 상태이면 감지를 다시 시작한다.
			if (this.player.videoView != null && this.player.videoView.isPlaying() == false)
			{
				this.player.startDetect();
				this.player.handler.sendEmptyMessageDelayed(2, 500);
			}
			
			// 시간 이동 이벤트 날려줌.
            this.player.seekTo(arg0.getProgress());
            
            // The flag is cleared before the report is built, so one release yields at most one
            // "P" report, timed from the position read after seekTo.
            if (this.player.pendingSeekReport && this.player.videoView != null)
            {
            	this.player.pendingSeekReport 		= false;
            	this.player.reportData = new ReportData("P", this.player.toReportTime(this.player.videoView.getCurrentPosition()), "");
            }
			
		} catch (Exception e) {
			e.printStackTrace();
		}			
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) 
	{
		// Runs on every change, including ones not made by the user, and unlike
		// onStopTrackingTouch it has no null check on layoutManager.
		this.player.layoutManager.updateControls(false);
	}
}
