/*
 * An ImageView for the full-page ad. It shows a landscape or portrait bitmap chosen by screen
 * shape and later by view width. A click fires the optional link action with the current
 * orientation and is then passed to an outside listener with a null view. start() posts a
 * DelayedStart on its own Handler after the exposure time. It keeps no elapsed-time accounting,
 * and refreshTimer and rolling-parent callbacks do nothing.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.weldano.tad.sdk.BannerType;
import com.weldano.tad.sdk.ImageAd;
import com.weldano.tad.sdk.ImageLoader;
import com.weldano.tad.sdk.ResourceType;
import com.weldano.tad.sdk.action.AdAction;

public class TimedImageView extends ImageView implements AdContent,OnClickListener {

	/**
	 * new Handler() binds to the Looper of the thread that builds the view, so start() must be
	 * called after construction on that thread.
	 */
	private Handler handler = new Handler();
	OnClickListener listener;
	private AdAction bannerListener;
	private boolean landscape;

	ResourceType resourceType;

	private Bitmap landscapeBitmap;
	private Bitmap portraitBitmap;
	private int durationOfExposure;

	/**
	 * This constructor does not register the view as its own click listener, so onClick is not
	 * reached by taps.
	 */
	public TimedImageView(Context context,OnClickListener listener) {
		super(context);
		initView();
		this.listener = listener;
	}

	public TimedImageView(Context context, OnClickListener listener, AdAction bannerListner) {
		// Delegates with no ad, so the resource type and exposure stay unset and start() would
		// post with no delay.
		this(context, null, listener,bannerListner);
	}

	public TimedImageView(Context context, ImageAd banner, OnClickListener listener,
	        AdAction bannerListner) {
		super(context);
		this.listener = listener;
		this.bannerListener = bannerListner;
		initView();
		this.setOnClickListener(this);
		if (banner != null) {
			applyAd(banner);
		}
	}

	private void notifyClick() {
		if (listener != null) {
			listener.onClick(null);
		}
	}

	@Override
	public BannerType type() {
		return BannerType.Image;
	}

	private void applyAd(ImageAd data) {
		this.setResourceType(data.getResourceType());
		// One second longer than the ad's exposure, for example 5 seconds becomes 6000 ms.
		this.setDurationOfExposure((data.getExposureSeconds() + 1) * 1000);
	}

	private void initView() {
		this.setScaleType(ScaleType.CENTER);
		this.setPadding(0, 0, 0, 0);
	}

	// fullpage는 타이머 기능 필요 없이... 클릭 이벤트만
	@Override
	public void onClick(View v) {
		// Without a link action, the click still reaches the outside listener.
		if (bannerListener != null) {
			if (landscape) {
				bannerListener.openWithOrientation(1);
			} else {
				bannerListener.openWithOrientation(0);
			}
			bannerListener.fireClick();
		}

		// 외부 리스너에 클릭 전달
		notifyClick();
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
	public void onRollingViewVisibilityChanged(View v, int v2) {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// With one variant, the flag flips to match whichever bitmap exists, and the switch
		// happens only when the flag disagrees. With both, the bitmap nearer in width to w is
		// shown, as in ImageBanner.
		if (portraitBitmap == null || landscapeBitmap == null) {
			if (portraitBitmap != null && landscape && !portraitBitmap.isRecycled()) {
				this.setImageBitmap(portraitBitmap);
				landscape = false;
			}
			if (landscapeBitmap != null && !landscape && !landscapeBitmap.isRecycled()) {
				this.setImageBitmap(landscapeBitmap);
				landscape = true;
			}
		} else {
			if ((portraitBitmap == null && landscapeBitmap == null) || portraitBitmap.isRecycled()
			        || landscapeBitmap.isRecycled()) {
				return;
			}
			int gapLandscape = Math.abs(w - landscapeBitmap.getWidth());
			int gapPortrait = Math.abs(w - portraitBitmap.getWidth());

			if (gapLandscape < gapPortrait && !landscape) {
				this.setImageBitmap(landscapeBitmap);
				landscape = true;
			} else if (gapLandscape > gapPortrait && landscape) {
				this.setImageBitmap(portraitBitmap);
				landscape = false;
			}
			super.onSizeChanged(w, h, oldw, oldh);
		}
	}

	@Override
	public void refreshTimer() {
	}

	@Override
	public ResourceType resourceType() {
		return resourceType;
	}

	// 화면의 세로가 가로보다 길면 1, 아니면 0
	protected final int screenOrientation() {

		DisplayMetrics dm = getResources().getDisplayMetrics();

		if (dm.widthPixels < dm.heightPixels) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public void setDurationOfExposure(int ms) {
		durationOfExposure = ms;
	}

	protected void setImageBitmaps(Bitmap landscape, Bitmap portrait) {
		if (landscape == null && portrait == null) {
			landscapeBitmap = null;
			portraitBitmap = null;
			return;
		}
		// A screen taller than wide shows the landscape bitmap. Unlike ImageBanner, the scale type
		// stays CENTER whichever variants are given.
		switch (screenOrientation()) {
		case 1:
			setImageBitmap(landscape);
			this.landscape = true;
			break;
		default:
			if (portrait != null) {
				setImageBitmap(portrait);
				this.landscape = false;
			} else {
				setImageBitmap(landscape);
				this.landscape = true;
			}
			break;
		}

		setScaleType(ScaleType.CENTER);
		landscapeBitmap = landscape;
		portraitBitmap = portrait;
	}

	protected void setResourceType(ResourceType type) {
		resourceType = type;
	}

	protected void start() {
		// DelayedStart receives this view and runs once on the Handler after durationOfExposure
		// milliseconds.
		handler.postDelayed(new DelayedStart(this), durationOfExposure);
	}

	// AdView (003's name of AdContent) calls these from outside the view, so they are public.
	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}
}
