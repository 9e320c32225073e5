package com.weldano.tad.vodplayer.activity.vod_video;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldano.tad.vodplayer.activity.vod_video.core.VideoLayoutConstants;

/**
 * Builds the video player's screen: the video, a toolbar on top (title, close), at the bottom the
 * seek bar with the play time and the extra controls (play/pause), and the replay button in the
 * middle (animatedView), shown after the ad ends.
 */
class VideoLayoutManager
{
	private final VodVideoPlayer player;

	final FrameLayout root;
	final LinearLayout toolbar;
	final LinearLayout extraControls;
	final LinearLayout seekBarLayout;
	final View animatedView;
	final boolean hasExtraControls = true;

	final TextView titleView;
	final SeekBar seekBar;
	final TextView timeView;
	final Button playButton;

	VideoLayoutManager(VodVideoPlayer player, String title)
	{
		this.player = player;
		float density = player.resources.getDisplayMetrics().density;
		VideoLayoutConstants.topBarHeight = (int) (48 * density);
		VideoLayoutConstants.bottomBarHeight = (int) (96 * density);

		root = new FrameLayout(player.activity);
		root.setBackgroundColor(Color.BLACK);
		root.addView(player.videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

		// 상단 툴바: 제목, 닫기
		toolbar = new LinearLayout(player.activity);
		toolbar.setBackgroundColor(0x99000000);
		toolbar.setGravity(Gravity.CENTER_VERTICAL);
		titleView = new TextView(player.activity);
		titleView.setTextColor(Color.WHITE);
		titleView.setSingleLine(true);
		titleView.setText(title);
		toolbar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button closeButton = new Button(player.activity);
		closeButton.setText("닫기");
		closeButton.setOnClickListener(v -> this.player.close());
		toolbar.addView(closeButton);
		root.addView(toolbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				VideoLayoutConstants.topBarHeight, Gravity.TOP));

		// 하단: 탐색 바와 재생 시간, 재생/일시정지
		LinearLayout bottomBar = new LinearLayout(player.activity);
		bottomBar.setOrientation(LinearLayout.VERTICAL);
		bottomBar.setBackgroundColor(0x99000000);
		seekBarLayout = new LinearLayout(player.activity);
		seekBarLayout.setGravity(Gravity.CENTER_VERTICAL);
		seekBar = new SeekBar(player.activity);
		seekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(player));
		seekBarLayout.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		timeView = new TextView(player.activity);
		timeView.setTextColor(Color.WHITE);
		seekBarLayout.addView(timeView);
		bottomBar.addView(seekBarLayout);
		extraControls = new LinearLayout(player.activity);
		extraControls.setGravity(Gravity.CENTER);
		playButton = new Button(player.activity);
		playButton.setOnClickListener(v -> this.player.togglePlay());
		extraControls.addView(playButton);
		bottomBar.addView(extraControls);
		root.addView(bottomBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				VideoLayoutConstants.bottomBarHeight, Gravity.BOTTOM));

		// 다시보기 버튼
		Button replayButton = new Button(player.activity);
		replayButton.setText("다시보기");
		replayButton.setOnClickListener(v -> this.player.replay());
		replayButton.setVisibility(View.INVISIBLE);
		animatedView = replayButton;
		root.addView(replayButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/**
	 * Shows the replay button after a fade-in (ShowViewAnimationListener makes it visible at its
	 * end), or hides it at once.
	 */
	void replayLayout(boolean show)
	{
		animatedView.clearAnimation();
		animatedView.setVisibility(View.INVISIBLE);
		if (show)
		{
			Animation animation = new AlphaAnimation(0f, 1f);
			animation.setDuration(500);
			animation.setAnimationListener(new ShowViewAnimationListener(player));
			animatedView.startAnimation(animation);
		}
	}

	/**
	 * Updates the play time and the play/pause button; with moveSeekBar also the seek bar's range
	 * and position (in ms).
	 */
	void updateControls(boolean moveSeekBar)
	{
		if (player.videoView == null)
			return;
		int position = player.videoView.getCurrentPosition();
		int duration = Math.max(player.videoView.getDuration(), 0);
		if (moveSeekBar)
		{
			seekBar.setMax(duration);
			seekBar.setProgress(position);
		}
		timeView.setText(toClock(position) + " / " + toClock(duration));
		playButton.setText(player.videoView.isPlaying() ? "일시정지" : "재생");
	}

	private static String toClock(int ms)
	{
		int s = Math.max(ms, 0) / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}
}
