/*
 * An ImageView for the landing icon on image and text banners, sized and placed by the smaller
 * screen side in pixels. initLayout fixes a square size plus top and right margins in its own
 * layout params, and getLayoutParams returns that object so parents can add rules to it. The
 * bitmap given to loadImage is handed to ImageLoader for recycling when the view leaves the
 * window.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.ImageLoader;

/**
 * 배너가 새창 열기인 경우 이미지 배너 및 텍스트 배너에 랜딩 아이콘 이미지 추가 위한 이미지뷰<br>
 */
public class LandingIcon extends ImageView {
	private Bitmap bitmap;
	RelativeLayout.LayoutParams layoutParams;

	private static int cachedSize = 0;
	/**
	 * The size is computed once from the first dip passed and cached in a static field, so later
	 * calls return that first size whatever dip they pass. Example: a first call with 720 gives
	 * 39.
	 */
	public static final int widthHeight(int dip) {
		if (cachedSize < 1) {
			if (dip <= 240) {
				cachedSize = 12;
			} else if (dip <= 320) {
				cachedSize = 16;
			} else if (dip <= 480) {
				cachedSize = 24;
			} else if (dip <= 600) {
				cachedSize = 30;
			} else if (dip <= 640) {
				cachedSize = 32;
			} else if (dip <= 768) {
				cachedSize = 39;
			} else {
				cachedSize = 40;
			}
		}
		return cachedSize;
	}

	public LandingIcon(Context context) {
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

		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Same thresholds as widthHeight. Example: a 1080x1920 screen gives 1080, so the icon is
		// 40 square with an 11 top margin and a 30 right margin.
		if (dip <= 240) {
			layoutParams.height = layoutParams.width = 12;
			layoutParams.topMargin = 4;
			layoutParams.rightMargin = 15;

		} else if (dip <= 320) {
			layoutParams.height = layoutParams.width = 16;
			layoutParams.topMargin = 4;
			layoutParams.rightMargin = 14;

		} else if (dip <= 480) {
			layoutParams.height = layoutParams.width = 24;
			layoutParams.topMargin = 7;
			layoutParams.rightMargin = 18;
		} else if (dip <= 600) {
			layoutParams.height = layoutParams.width = 30;
			layoutParams.topMargin = 8;
			layoutParams.rightMargin = 23;
		} else if (dip <= 640) {
			layoutParams.height = layoutParams.width = 32;
			layoutParams.topMargin = 8;
			layoutParams.rightMargin = 21;
		} else if (dip <= 768) {
			layoutParams.height = layoutParams.width = 39;
			layoutParams.topMargin = 10;
			layoutParams.rightMargin = 27;
		} else {
			layoutParams.height = layoutParams.width = 40;
			layoutParams.topMargin = 11;
			layoutParams.rightMargin = 30;
		}

	}

	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	protected void loadImage(Bitmap icon) {
		// A null icon is ignored and any earlier bitmap stays in place.
		if (icon == null) {
			return;
		}
		bitmap = icon;
		setImageBitmap(bitmap);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The image is cleared before the bitmap goes to recycleBitmap, so the view no longer
		// points at it.
		setImageBitmap(null);
		ImageLoader loader = ImageLoader.getInstance();
		loader.recycleBitmap(bitmap);
		bitmap = null;
		super.onDetachedFromWindow();
	}
}
