/*
 * An ad ImageView that shows a landscape or portrait bitmap and measures how long it has been on
 * screen. While both the view and its window are VISIBLE, it posts a copy of the given Message to
 * that message's Handler, delayed by the exposure time still left. When hidden, it adds the run
 * time to elapsedTime and withdraws the pending copy. The copy's obj is the current parent, and
 * removal matches on message.what plus getParent(). It also sends BannerShow or BannerNotShow to
 * the handler on focus changes. In parent-sync mode, the view counts as visible only when the
 * rolling parent that last reported is its own parent.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldano.tad.sdk.BannerType;
import com.weldano.tad.sdk.BannerState;
import com.weldano.tad.sdk.ImageAd;
import com.weldano.tad.sdk.ImageLoader;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.ResourceType;
import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.action.AdAction;

public class ImageBanner extends ImageView implements AdContent,View.OnClickListener {

	// link 에 대한 처리를 합니다.
	AdAction listener;
	/**
	 * The last values seen for window visibility and view visibility; the timer runs only when
	 * both are VISIBLE.
	 */
	int windowVisibility, visibility;
	/**
	 * startTime is the start of the current run and elapsedTime is the total of earlier runs, both
	 * in milliseconds.
	 */
	long startTime = 0;
	long elapsedTime = 0;
	private Message message;
	/**
	 * Set when only a landscape bitmap is shown; getLayoutParams then forces the height to adSize.
	 */
	boolean fillHeight;
	int adSize;
	private boolean landscape;

	private boolean repeatable = true;
	/**
	 * When true, timer decisions follow rollingParent instead of the view's own visibility
	 * argument.
	 */
	private boolean checkParent;
	private View rollingParent;

	private Bitmap landscapeBitmap;
	private Bitmap portraitBitmap;
	private int durationOfExposure;
	private volatile boolean timerRunning;

	ResourceType resourceType;

	public ImageBanner(Context context, AdAction listener, ImageAd data, Message message) {
		this(context, listener, data, message, false);
	}

	/**
	 * applyAd sets the resource type, exposure and repeat flag before the timer fields are used.
	 */
	public ImageBanner(Context context, AdAction listener, ImageAd data, Message message,
	        boolean trySyncWithParent) {
		super(context);

		this.listener = listener;

		applyAd(data);
		initView();
		markStartTime();

		this.setOnClickListener(this);

		if (message != null) {
			this.message = message;
		}
		checkParent = trySyncWithParent;
	}

	/**
	 * For subclasses: no ad is applied, so the subclass must set the resource type, duration and
	 * repeat flag itself.
	 */
	protected ImageBanner(Context context, Message message) {
		super(context);
		initView();
		markStartTime();

		if (message != null) {
			this.message = message;
		}
	}

	/**
	 * The copy keeps the source's fields and target, but its obj becomes the current parent.
	 * Removal by what and getParent() finds it only while the parent is unchanged.
	 */
	private Message cloneMessage(Message src) {
		Message m = Message.obtain(src);
		m.setTarget(src.getTarget());
		m.obj = this.getParent();
		return m;
	}

	/**
	 * nanoTime divided by one million gives monotonic milliseconds that are not affected by
	 * wall-clock changes.
	 */
	private void markStartTime() {
		startTime = System.nanoTime() / 1000000;
	}

	@Override
	public BannerType type() {
		return BannerType.Image;
	}

	private void applyAd(ImageAd data) {
		this.setResourceType(data.getResourceType());
		// Seconds to milliseconds, for example 15 becomes 15000.
		this.setDurationOfExposure(data.getExposureSeconds() * 1000);
		this.setRepeatedly(data.isRepeated());
	}

	/**
	 * With apply, the flag is set directly. Otherwise a screen taller than wide (orientation 1)
	 * sets landscape true, and any other shape sets it false.
	 */
	private void updateLandscape(boolean apply, boolean updateTo) {
		int orientation = this.orientation();

		if (apply) {
			landscape = updateTo;
		} else {
			switch (orientation) {
			case 1:
				landscape = true;
				break;
			default:
				landscape = false;
				break;
			}
		}
	}

	private void initView() {
		this.setScaleType(ScaleType.CENTER);
		this.setPadding(0, 0, 0, 0);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int sizeBase = (dm.widthPixels < dm.heightPixels) ? dm.widthPixels : dm.heightPixels;
		// The banner height comes from SdkConfig, based on the shorter screen side.
		adSize = SdkConfig.getBannerHeight(sizeBase);
	}

	private void notifyShown() {
		if (message == null)
			return;

		Handler handler = message.getTarget();
		if (handler != null)
			handler.sendEmptyMessage(BannerState.BannerShow.ordinal());
	}

	private void notifyNotShown() {
		if (message == null)
			return;

		Handler handler = message.getTarget();
		if (handler != null)
			handler.sendEmptyMessage(BannerState.BannerNotShow.ordinal());
	}

	private void updateTimer() {
		if (visibility == View.VISIBLE && windowVisibility == View.VISIBLE) {
			startTimer();
		} else {
			stopTimer();
		}
	}

	// 노출 시간이 남아 있으면 남은 시간 뒤에 부모 핸들러로 메시지를 보냄.
	private void startTimer() {
		// In parent-sync mode, the timer starts only when the last reporting rolling parent is
		// this view's current parent.
		if (checkParent && rollingParent != this.getParent())
			return;

		if (message == null)
			return;

		Handler handler = message.getTarget();

		if (handler == null)
			return;

		// The timerRunning guard prevents a second post. For example, with a 15000 ms duration and
		// 6000 ms already elapsed, the copy is delayed by 9000 ms.
		if (!timerRunning && elapsedTime < durationOfExposure && this.getVisibility() == View.VISIBLE) {
			timerRunning = true;

			Message m = cloneMessage(message);
			markStartTime();
			handler.sendMessageDelayed(m, durationOfExposure - elapsedTime);
		}
	}

	// 기존의 타이머를 중지하고 경과 시간을 누적함
	private void stopTimer() {
		if (message == null)
			return;

		Handler handler = message.getTarget();

		if (handler == null)
			return;

		if (timerRunning) {
			timerRunning = false;
			elapsedTime = elapsedTime + (System.nanoTime() / 1000000 - startTime);
			// Once the full duration has elapsed, the posted copy is already due, so it is left in
			// the queue.
			if (elapsedTime >= durationOfExposure) {
				return;
			}
			handler.removeMessages(message.what, this.getParent());

		}
	}

	private void resetLandscape() {
		updateLandscape(false, false);
	}

	// 화면의 세로가 가로보다 길면 1, 아니면 0
	private final int orientation() {

		DisplayMetrics dm = getResources().getDisplayMetrics();

		if (dm.widthPixels < dm.heightPixels) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		ViewGroup.LayoutParams layoutParams = super.getLayoutParams();
		if (fillHeight) {
			layoutParams.height = adSize;
		}
		return layoutParams;
	}

	// listener 클릭 이벤트 발생시키기
	@Override
	public void onClick(View v) {
		if (listener == null) {
			return;
		}
		// The orientation passed to the link action follows the landscape flag: 1 when landscape,
		// otherwise 0.
		if (landscape) {
			listener.openWithOrientation(1);
		} else {
			listener.openWithOrientation(0);
		}
		listener.fireClick();
	}

	@Override
	public void onDetachedFromWindow() {
		this.setImageDrawable(null);
		ImageLoader.getInstance().recycleBitmap(landscapeBitmap);
		ImageLoader.getInstance().recycleBitmap(portraitBitmap);
		portraitBitmap = null;
		landscapeBitmap = null;
		super.onDetachedFromWindow();
	}

	@Override
	public void onRollingViewVisibilityChanged(View v, int visibility) {
		// Records which rolling parent reported, then re-evaluates visibility. In sync mode the
		// real state comes from whether that parent matches. fireInitial runs only for the current
		// parent and only when visibility is above 1.
		rollingParent = v;

		onVisibilityChanged(v, View.VISIBLE);

		if (listener == null)
			return;

		if (v != this.getParent())
			return;

		if (visibility > 1) {
			listener.fireInitial();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// With one variant, that bitmap is shown and the flag comes from screen shape. With both,
		// the bitmap whose width is nearer the new width w wins. For example, w=1080 against
		// widths of 1440 and 1080 gives gaps of 360 and 0, so the portrait one is shown.
		if (portraitBitmap == null || landscapeBitmap == null) {
			if (portraitBitmap != null && !portraitBitmap.isRecycled()) {
				this.setImageBitmap(portraitBitmap);
				resetLandscape();
			}
			if (landscapeBitmap != null && !landscapeBitmap.isRecycled()) {
				this.setImageBitmap(landscapeBitmap);
				resetLandscape();
			}
		} else {
			// Both bitmaps are non-null here, so only a recycled bitmap stops the swap.
			if ((portraitBitmap == null && landscapeBitmap == null) || portraitBitmap.isRecycled()
			        || landscapeBitmap.isRecycled()) {
				return;
			}
			int gapLandscape = Math.abs(w - landscapeBitmap.getWidth());
			int gapPortrait = Math.abs(w - portraitBitmap.getWidth());

			if (gapLandscape < gapPortrait && !landscape) {
				this.setImageBitmap(landscapeBitmap);
				updateLandscape(true, true);
			} else if (gapLandscape > gapPortrait && landscape) {
				this.setImageBitmap(portraitBitmap);
				updateLandscape(true, false);
			}
			super.onSizeChanged(w, h, oldw, oldh);
		}
	}

	/**
	 * In sync mode, the visibility argument is ignored in favour of the parent match.
	 */
	protected void onVisibilityChanged(View changedView, int visibility) {
		if (checkParent) {
			if ((rollingParent != null) && (rollingParent == this.getParent()))
				this.visibility = View.VISIBLE;
			else
				this.visibility = View.INVISIBLE;
		} else {
			this.visibility = visibility;
		}

		updateTimer();
	}

	// 타이머 on, off
	// 윈도우 포커스를 받은 경우
	// 포커스를 받은 경우 타이머를 켜줌 , 잃으면 타이머를 끔
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus) {
			notifyShown();
			// Gaining focus checks only the view's visibility, not the window's, before starting
			// the timer.
			if (visibility == View.VISIBLE) {
				startTimer();
			}
		} else {
			notifyNotShown();
			stopTimer();
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// Stores the window state before updateTimer reads it.
		windowVisibility = visibility;
		updateTimer();
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	public void refreshTimer() {
		// A banner that does not repeat keeps its elapsed time, so the timer never runs again
		// after one full exposure. A pending copy is removed before timerRunning is cleared.
		if (repeatable) {
			Logger.debug("@Banner.refresh");
			if (timerRunning && message != null && message.getTarget() != null) {
				message.getTarget().removeMessages(message.what, this.getParent());
			}
			elapsedTime = 0;
			timerRunning = false;
			// In sync mode, the timer restarts here only when rollingParent is this view itself.
			if (checkParent) {
				if (rollingParent == this) {
					startTimer();
				}
			} else {
				startTimer();
			}
		}
	}

	@Override
	public ResourceType resourceType() {
		return resourceType;
	}

	@Override
	public void setDurationOfExposure(int ms) {
		durationOfExposure = ms;
	}

	protected void setImageBitmaps(Bitmap landscape, Bitmap portrait) {
		// Passing both as null clears the stored bitmaps but leaves the displayed drawable
		// unchanged.
		if (landscape == null && portrait == null) {
			landscapeBitmap = null;
			portraitBitmap = null;
			return;
		}
		switch (orientation()) {
		case 1:
			setImageBitmap(landscape);
			updateLandscape(true, true);
			break;
		default:
			updateLandscape(true, false);
			if (portrait != null) {
				setImageBitmap(portrait);
			} else {
				setImageBitmap(landscape);
			}
			break;
		}

		// A landscape-only image is cropped to fill the width and has its height forced to adSize.
		// Otherwise it is centred unscaled.
		if (landscape != null && portrait == null) {
			setScaleType(ScaleType.CENTER_CROP);
			fillHeight = true;
		} else {
			setScaleType(ScaleType.CENTER);
			fillHeight = false;
		}

		landscapeBitmap = landscape;
		portraitBitmap = portrait;
	}

	protected void setRepeatedly(boolean doRepeat) {
		repeatable = doRepeat;
	}

	protected void setResourceType(ResourceType type) {
		resourceType = type;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Routes explicit visibility changes through onVisibilityChanged so the timer state
		// follows them.
		onVisibilityChanged(this, visibility);
	}
}
