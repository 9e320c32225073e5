package com.weldano.tad.vodplayer.activity.vod_video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.VideoView;

import com.weldano.tad.vodplayer.VODPlayerMain;
import com.weldano.tad.vodplayer.activity.Player;
import com.weldano.tad.vodplayer.data.ReportData;
import com.weldano.tad.vodplayer.data.RequestData;
import com.weldano.tad.vodplayer.request.DataReporter;
import com.weldano.tad.vodplayer.util.Logger;

/**
 * Plays a video ad full screen in its host activity, with a toolbar that hides itself while the
 * video plays, a seek bar and a replay button, and reports the view events (V start, P first seek,
 * R replay, F end, C close) to the report URL the host's intent names.
 */
public class VodVideoPlayer implements Player, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	/** The player playing now, null when none. */
	static VodVideoPlayer playerInstance;

	final Activity activity;
	final Resources resources;
	final Handler handler;
	VideoView videoView;
	VideoLayoutManager layoutManager;

	boolean mIsShowToolBar = true;
	boolean alwaysShowControls = false;
	boolean pendingSeekReport = false;
	int seekBarMode = 1;
	int landHeight = -1;

	/** A report waiting for the next progress tick. */
	ReportData reportData;

	private DataReporter reporter;
	private String adId;
	private boolean viewReported;
	private ProgressDialog progressDialog;
	private ScreenReceiver screenReceiver;

	public VodVideoPlayer(Activity activity)
	{
		this.activity = activity;
		this.resources = activity.getResources();
		this.handler = new VideoHandler(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		playerInstance = this;
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Intent intent = activity.getIntent();
		adId = intent.getStringExtra(VODPlayerMain.EXTRA_TITLE);
		reporter = new DataReporter(new RequestData(intent.getStringExtra(VODPlayerMain.EXTRA_UUID),
				intent.getStringExtra(VODPlayerMain.EXTRA_CHANNEL_ID), intent.getStringExtra(VODPlayerMain.EXTRA_CONTENT_ID)),
				intent.getStringExtra(VODPlayerMain.EXTRA_AD_URL));

		videoView = new VideoView(activity);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnTouchListener(new VideoTouchListener(this));
		layoutManager = new VideoLayoutManager(this, adId);
		activity.setContentView(layoutManager.root);

		screenReceiver = new ScreenReceiver(this);
		activity.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void playAd(String url)
	{
		Logger.log("playAd:" + url);
		progressDialog = ProgressDialog.show(activity, null, "Loading...", true, true, new DialogCancelListener(this));
		viewReported = false;
		videoView.setVideoURI(Uri.parse(url));
		videoView.requestFocus();
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		if (progressDialog != null)
			progressDialog.dismiss();
		videoView.start();
		pendingSeekReport = true;
		if (!viewReported)
		{
			viewReported = true;
			ReportData data = new ReportData("V", toReportTime(0), "");
			data.totalTime = Math.max(videoView.getDuration(), 0) / 1000;
			send(data);
		}
		layoutManager.updateControls(true);
		showToolbar(true);
		handler.removeMessages(3);
		handler.sendEmptyMessageDelayed(3, 1000);
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		send(new ReportData("F", toReportTime(videoView.getDuration()), ""));
		layoutManager.replayLayout(true);
		showToolbar(true);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		Logger.log("onError:" + what + "," + extra);
		if (progressDialog != null)
			progressDialog.dismiss();
		activity.finish();
		return true;
	}

	/**
	 * Restarts the toolbar's auto-hide: message 1 hides it 3 s after the last touch.
	 */
	void startDetect()
	{
		handler.removeMessages(1);
		if (!alwaysShowControls)
			handler.sendEmptyMessageDelayed(1, 3000);
	}

	void seekTo(int position)
	{
		videoView.seekTo(position);
		layoutManager.updateControls(false);
	}

	/**
	 * Fades the toolbar in or out; ToolbarAnimationListener sets the bars' visibility at the end.
	 */
	void showToolbar(boolean show)
	{
		mIsShowToolBar = show;
		Animation animation = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
		animation.setDuration(300);
		animation.setAnimationListener(new ToolbarAnimationListener(this));
		layoutManager.toolbar.startAnimation(animation);
	}

	/** Seek bar mode 0 hides the seek bar, any other shows it with the toolbar. */
	boolean viewSeekingBar(int mode)
	{
		return mode != 0;
	}

	/** A play position in ms as the reports give it: whole seconds. */
	String toReportTime(int position)
	{
		return String.valueOf(Math.max(position, 0) / 1000);
	}

	void togglePlay()
	{
		if (videoView.isPlaying())
		{
			videoView.pause();
			handler.removeMessages(1);
		}
		else
		{
			videoView.start();
			startDetect();
		}
		layoutManager.updateControls(false);
	}

	void replay()
	{
		send(new ReportData("R", toReportTime(videoView.getCurrentPosition()), ""));
		layoutManager.replayLayout(false);
		pendingSeekReport = true;
		videoView.seekTo(0);
		videoView.start();
		startDetect();
	}

	void close()
	{
		send(new ReportData("C", toReportTime(videoView.getCurrentPosition()), ""));
		activity.finish();
	}

	void sendPendingReport()
	{
		if (reportData != null)
		{
			ReportData data = reportData;
			reportData = null;
			send(data);
		}
	}

	private void send(ReportData data)
	{
		data.adId = adId;
		reporter.sendAsync(data);
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void onPause()
	{
		if (videoView != null && videoView.isPlaying())
			videoView.pause();
	}

	@Override
	public void onStop()
	{
	}

	@Override
	public void onDestroy()
	{
		handler.removeCallbacksAndMessages(null);
		if (screenReceiver != null)
			activity.unregisterReceiver(screenReceiver);
		if (progressDialog != null)
			progressDialog.dismiss();
		if (videoView != null)
			videoView.stopPlayback();
		videoView = null;
		if (playerInstance == this)
			playerInstance = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// 회전하면 가로 높이를 다시 잰다.
		landHeight = -1;
	}

	@Override
	public void onUserInteraction()
	{
	}
}
