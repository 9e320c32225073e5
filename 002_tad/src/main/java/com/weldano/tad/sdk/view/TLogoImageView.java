/*
 * Square logo view that reports itself as a local Logo banner. Its edge is chosen from the shorter
 * screen side when constructed. That width scales the bitmap taken from ImageResourcePool in
 * loadImageBitmapTLogo and is forced into the layout params whenever they are read. Detaching
 * frees the pool entry. The timer, visibility and exposure methods do nothing.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldano.tad.sdk.ImageResourcePool;
import com.weldano.tad.sdk.bean.AdBean;

import java.io.IOException;

/**
 * Logo View
 */
public class TLogoImageView extends ImageView implements BannerView {

	private static final String ID_T_LOGO = "res/drawable/t_ad_logo_image_r.png";
	int width;

	public TLogoImageView(Context context) {
		super(context);
		
		initView();
	}
	
	/**
	 * 뷰 초기화
	 */
	private void initView() {

		setScaleType(ScaleType.CENTER_CROP);
		setAdjustViewBounds(true);

		// 화면 크기에 맞추어서 로고 크기 설정
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		@SuppressWarnings("deprecation")
		int width = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
		// For a 1080x1920 display the shorter side 1080 exceeds 768, giving 120; a 600-pixel side
		// gives 90.
		if (width <= 240) {
			this.width = 36;
		} else if (width <= 320) {
			this.width = 48;
		} else if (width <= 480) {
			this.width = 72;
		} else if (width <= 600) {
			this.width = 90;
		} else if (width <= 640) {
			this.width = 96;
		} else if (width <= 768) {
			this.width = 115;
		} else {
			this.width = 120;
		} 
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View#getLayoutParams()
	 */
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		
		ViewGroup.LayoutParams lp = super.getLayoutParams();
		if(lp != null) {
			// The params object itself is changed to a square of the logo width on every read.
			lp.width = lp.height = this.width;	// 로고 사이즈 조정
		}
		
		return lp;
	}
	/*
	 * (non-Javadoc)
	 * @see android.widget.ImageView#onDetachedFromWindow()
	 */
	@Override
	public void onDetachedFromWindow() {
		
		// Frees the pool entry even if loadImageBitmapTLogo was never called.
		ImageResourcePool.getInstance().freeImage(ID_T_LOGO);
		super.onDetachedFromWindow();
	}
	
	public void loadImageBitmapTLogo() throws IOException{
		// Relies on width already set by the constructor so the pool scales the logo to the view's
		// edge.
		Bitmap imgBitmap = ImageResourcePool.getInstance().allocImage(ID_T_LOGO, width);
		setImageBitmap(imgBitmap);
	}

	@Override
	public AdBean.BannerResourceType resourceType() {
		return AdBean.BannerResourceType.Local;
	}

	@Override
	public AdBean.BannerType type() {
		return AdBean.BannerType.Logo;
	}

	@Override
	public void refreshTimer() {
	}

	@Override
	public void onRollingViewVisibilityChanged(View changedView, int visibility) {
	}

	@Override
	public void setDurationOfExposure(int exposureDuration) {}

}
