/*
 * Shows the bundled logo image as a square whose side is SdkConfig's banner height for the smaller
 * screen side in pixels. It reports itself as Local Logo content and does nothing on the rolling,
 * timer and exposure callbacks. loadImageBitmapTLogo loads the image at the square's width and
 * displays it. onDetachedFromWindow is public, so LogoBanner can release the bitmap after a failed
 * draw.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.BannerType;
import com.weldano.tad.sdk.ImageLoader;
import com.weldano.tad.sdk.ResourceType;
import com.weldano.tad.sdk.SdkConfig;

import java.io.IOException;

/**
 * 배너 서비스 로고 이미지를 보여준다.<br>
 */ 

public class LogoImageView extends ImageView implements AdContent {
	RelativeLayout.LayoutParams layoutParams;
	Bitmap logoBitmap;

	public LogoImageView(Context context) {
		super(context);
		initLayout();
	}

	private void initLayout() {
		
		setScaleType(ScaleType.CENTER_CROP);
		setAdjustViewBounds(true);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int dip = 0;
		if (metrics.widthPixels < metrics.heightPixels) {
			dip = metrics.widthPixels;
		} else {
			dip = metrics.heightPixels;
		}
		int height = SdkConfig.getBannerHeight(dip);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Both sides take the same banner height, replacing the wrap-content sizes given just
		// above.
		layoutParams.height = layoutParams.width = height;
	}

	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	@Override
	public void onRollingViewVisibilityChanged(View appearView, int baseCount) {
	}

	@Override
	public void refreshTimer() {
	}

	@Override
	public ResourceType resourceType() {
		return ResourceType.Local;
	}

	@Override
	public void setDurationOfExposure(int time) {
	}

	@Override
	public BannerType type() {
		return BannerType.Logo;
	}

	public void loadImageBitmapTLogo() throws IOException, InterruptedException {
		ImageLoader loader = ImageLoader.getInstance();
		// The layout width is passed to the loader as the size to load the image at.
		logoBitmap = loader.loadBitmap("res/drawable/t_ad_logo_image_r.png", layoutParams.width);
		setImageBitmap(logoBitmap);
	}

	@Override
	public void onDetachedFromWindow() {
		// The image is cleared before recycling, so the view stops referencing the bitmap.
		setImageBitmap(null);
		ImageLoader loader = ImageLoader.getInstance();
		loader.recycleBitmap(logoBitmap);
		super.onDetachedFromWindow();
	}
}
