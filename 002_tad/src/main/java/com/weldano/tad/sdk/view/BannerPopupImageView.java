/*
 * Shows a popup banner image and closes the popup by calling the close listener with null, either
 * when the banner is clicked or once start()'s delay passes. A click first runs the ad event's
 * action and click notification, when an event was given. The constructor with an ImageBanner
 * turns its exposure duration into the delay that start() posts. setImageBitmaps stores a portrait
 * and a landscape bitmap. onSizeChanged picks between them again by whether the display is taller
 * than wide, and onDetachedFromWindow finalizes both.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.weldano.tad.AdUtilites;
import com.weldano.tad.sdk.bean.AdBean;
import com.weldano.tad.sdk.event.AdEvent;

public class BannerPopupImageView extends ImageView implements View.OnClickListener, BannerView {

	/**
	 * Close callback shared by clicks and the exposure timer; it is always called with a null
	 * View, so it must not use its argument.
	 */
	View.OnClickListener mClosedButton;

	// 노출시간
	private int duration;

	/**
	 * Ad event whose action and click notification run on each click; null skips both but still
	 * closes.
	 */
	private AdEvent adEvent;

	/** 이미지 리소스 로드를 위한 Bitmap */
	private Bitmap mBitmapPortait;
	private Bitmap mBitmapLandscape;

    /**
     * This constructor does not register the view as its own click listener, so clicks do nothing
     * here.
     */
    public BannerPopupImageView(Context context, View.OnClickListener closedButton) {
		super(context);

		initView();

        mClosedButton = closedButton;
	}

	public BannerPopupImageView(Context context, View.OnClickListener closedButton, AdEvent event) {
		this(context, null, closedButton, event);
	}

	/**
	 * 생성자
	 * @param context
	 */
	public BannerPopupImageView(Context context, AdBean.AdBannerSet.ImageBanner imageBanner, View.OnClickListener closedButton, AdEvent event) {
		super(context);

		mClosedButton = closedButton;
		adEvent = event;

		initView();

		// The view is its own listener, so any tap on the image goes through onClick.
		setOnClickListener(this);
		
		if(imageBanner != null) {
			initProperties(imageBanner);
		}

		
	}

	private void initProperties(AdBean.AdBannerSet.ImageBanner imageBanner) {
		setResourceType(imageBanner.getResourceType());
		// Adds one to the banner's exposure value and multiplies by 1000: an exposure of 4 gives a
		// duration of 5000, which start() uses as milliseconds.
		setDurationOfExposure((imageBanner.getExposureDuration() + 1) * 1000);
	}
	
	AdBean.BannerResourceType resource;
	/**
	 * Resource Type을 입력 받는다.
	 */
	protected void setResourceType(AdBean.BannerResourceType resourceType) {

		resource = resourceType;
	}

	/**
	 * 배너 클릭 시 배너 팝업창을 종료한다.
	 */
	private void closeActivity() {

		// Activity 종료
		if (mClosedButton != null) {
            mClosedButton.onClick(null);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Action 정보로 액션을 수행하고 클릭 이벤트를 호출한다.
		if(adEvent != null) {
			// The action runs before the click is reported, and both happen before the popup is
			// closed.
			adEvent.action();
			adEvent.notifyClicked();
		}

		closeActivity();
	}

	/**
	 * 이미지뷰 배경 설정 
	 */
	private void initView() {
	
		// 이미지 형태 지정 
		setScaleType(ImageView.ScaleType.CENTER);
		setPadding(0, 0, 0, 0);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// With one bitmap missing, whichever remains (if not recycled) is shown; with both missing
		// nothing changes.
		if (mBitmapLandscape == null || mBitmapPortait == null) {	// 하나만 있는 경우 있는 쪽 이미지를 표시한다.
			if (mBitmapLandscape != null && mBitmapLandscape.isRecycled() == false) {
				setImageBitmap(mBitmapLandscape);
			}
			if (mBitmapPortait != null && mBitmapPortait.isRecycled() == false) {
				setImageBitmap(mBitmapPortait);
			}
			
			return;
		} else if (mBitmapLandscape == null && mBitmapPortait == null) {
			return;	
		} else if (mBitmapLandscape.isRecycled() == true || mBitmapPortait.isRecycled() == true) {
			return;
		}

		// Both bitmaps are present and live: portrait is chosen only when the width is strictly
		// smaller than the height, so a square display gets landscape.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		if (metrics.widthPixels < metrics.heightPixels) {
			setImageBitmap(mBitmapPortait);
		} else {
			if (mBitmapLandscape != null) {
				setImageBitmap(mBitmapLandscape);
			}
		}
	}

	protected void setImageBitmaps(Bitmap portrait, Bitmap landscape) {
		/* 리소스가 없는 경우 */
		if(portrait == null && landscape == null) {

			// Clearing both stored bitmaps leaves whatever image is currently displayed untouched.
			mBitmapPortait = null;
			mBitmapLandscape = null;
			return;
		}

		switch(screenOrientation()) {
		case	ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			setImageBitmap(portrait);
			break;
		default:
			// Outside portrait, a missing landscape image falls back to portrait.
			if (landscape != null) {
				setImageBitmap(landscape);
			} else {
				setImageBitmap(portrait);
			}
			break;
		}
		
		// A portrait-only banner is cropped to fill the view; when a landscape image exists,
		// images stay centered unscaled.
		if (portrait != null && landscape == null) {
			setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			setScaleType(ImageView.ScaleType.CENTER);
		}

		// Stored after display so onSizeChanged can swap images on later layout changes.
		mBitmapPortait = portrait;
		mBitmapLandscape = landscape;
	}

	protected final int screenOrientation() {

		// Orientation comes from display metrics, not the activity setting: 1080x1920 gives
		// portrait, 1920x1080 gives landscape.
		@SuppressWarnings("deprecation")
		int orientation = getResources().getDisplayMetrics().widthPixels < getResources().getDisplayMetrics().heightPixels ?
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

		return orientation;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	public void onDetachedFromWindow() {
		// The drawable is dropped before the bitmaps are finalized, and the fields are nulled so
		// later size changes find nothing to show.
		setImageDrawable(null);
		AdUtilites.finalizeBitmap(mBitmapPortait);
		mBitmapPortait = null;

		AdUtilites.finalizeBitmap(mBitmapLandscape);
		mBitmapLandscape = null;
		super.onDetachedFromWindow();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.weldano.tad.sdk.view.BannerView#type()
	 */
	@Override
	public AdBean.BannerType type() {
		return AdBean.BannerType.Image;
	}

	/*
	 * (non-Javadoc)
	 * @see com.weldano.tad.sdk.view.BannerView#resourceType()
	 */
	@Override
	public AdBean.BannerResourceType resourceType() {
		return resource;
	}

	/*
	 * (non-Javadoc)
	 * @see com.weldano.tad.sdk.view.BannerView#refreshTimer()
	 */
	@Override
	public void refreshTimer() {
	}

	/*
	 * (non-Javadoc)
	 * @see com.weldano.tad.sdk.view.BannerView#setDurationOfExposure(int)
	 */
	@Override
	public void setDurationOfExposure(int exposureDuration) {
		this.duration = exposureDuration;
	}

	/**
	 * 노출시간이 지나면 팝업을 닫는다.
	 */
	protected void start() {
		// Fires the close callback after duration milliseconds; if no duration was set it is 0 and
		// closing is posted immediately.
		postDelayed(
			new Runnable() {
					
				@Override
				public void run() {
					// Activity 종료
					if (mClosedButton != null) {
						mClosedButton.onClick(null);
					}
				}
			}, duration);
		
	}

	@Override
	public void onRollingViewVisibilityChanged(View changedView, int visibility) {
	}
}
