package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.DisplayMetrics;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.ImageResourcePool;
import com.weldano.tad.sdk.bean.AdBean;

import java.io.IOException;

/**
 * House banner that shows a bundled image. It takes no clicks.
 */
public class HouseBarBannerImageView extends BannerBarImageView implements com.weldano.tad.sdk.view.BannerView {

	private static final String PATH_HOUSE_BandBanner = "res/drawable/house_banner_1424x120.png";	
	
	/**
	 * 해상도 별 배너 높이
	 * 240 이하 - 36
	 * 320 이하 - 48
	 * 480 이하 - 72
	 * 600 이하 - 90
	 * 그 외 - 120
	 */
	int dstHeight;
	
	/** 이미지 리소스 로드를 위한 Bitmap */
	Bitmap bitmap;
	
	/**
	 * 생성자
	 * @param context
	 */
	public HouseBarBannerImageView(Context context, Message onEnd) {
		super(context, onEnd);
		
		setResourceType(AdBean.BannerResourceType.House);
		// Default exposure of 1 second. The isInit == false constructor raises it to 60 seconds
		// and turns on repeating.
		setDurationOfExposure(1000);
		// 클릭 이벤트가 적용되지 않도록 무효.
		setOnClickListener(null);
		
		// Must run before loadBitmapImage(), because the image is allocated with dstHeight.
		initView();
	}
	
	/**
	 * 하우스 배너 뷰 초기화
	 */
	private void initView() {
	
		// 화면 크기에 맞추어서 배너 높이 설정
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		@SuppressWarnings("deprecation")
		int width = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
		// Banner height follows the shorter screen side, as listed above for dstHeight.
		if (width <= 240) {
			dstHeight = 36;
		} else if (width <= 320) {
			dstHeight = 48;
		} else if (width <= 480) {
			dstHeight = 72;
		} else if (width <= 600) {
			dstHeight = 90;
		} else {
			dstHeight = 120;
		}
	}

	/**
	 * isInit이 false이면 노출시간을 1분으로 셋팅하고 반복 재생한다.
	 * @param context
	 * @param isInit
	 */
	public HouseBarBannerImageView(Context context, Message onEnd, boolean isInit) {
		this(context, onEnd);
		
		if (isInit == false) {
            setDurationOfExposure(60 * 1000);
			// 반복 재생한다.
            setRepeatedly(true);
		}
		
	}

	/**
	 * 하우스 배너 이미지 로드
	 */
	protected void loadBitmapImage() {
		try {
			bitmap = ImageResourcePool.getInstance().allocImage(PATH_HOUSE_BandBanner, dstHeight);
			setImageBitmaps(bitmap, null);
		} catch(IOException e) {
			// On failure no image is set, and the pool entry for this path is still freed.
			AdLog.println("!E0061: " + "House Banner Portrait", e);
			bitmap = null;
			ImageResourcePool.getInstance().freeImage(PATH_HOUSE_BandBanner);
		}

	}

	/**
	 * 각 장치별 자원 해제를 위해 호출한다.
	 */
	public void onDetachedFromWindow() {

		// Clear the drawable before the pooled bitmap is freed, so the view never draws a freed
		// bitmap.
		setImageDrawable(null);

		ImageResourcePool.getInstance().freeImage(PATH_HOUSE_BandBanner);
		bitmap = null;

		setImageBitmaps(null, null);
		// View의 자원을 해제한다.
		super.onDetachedFromWindow();
	}

	/**
	 * 노출시간을 1분으로 다시 셋팅하고 타이머를 갱신한다.
	 */
	public void refreshTimer() {
		// Every refresh resets exposure to 60 seconds, even for a view created with the 1-second
		// default.
		setDurationOfExposure(60 * 1000);
		super.refreshTimer();
	}

}
