/*
 * An empty RelativeLayout that reserves banner-sized space. The constructor takes the shorter
 * screen side as the width and SdkConfig.getBannerSize of it as the height, and getLayoutParams
 * applies both. Its AdView methods return null or do nothing.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.BannerType;
import com.weldano.tad.sdk.ResourceType;
import com.weldano.tad.sdk.SdkConfig;

public class PlaceholderBannerLayout extends RelativeLayout implements AdView {
	
	int pixelWidth;
	int pixelHeight;
	
	public PlaceholderBannerLayout(Context context) {
		super(context);
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		
		// The shorter screen side keeps the width the same in either orientation and uses the same
		// size rule as ImageBanner.
		if(metric.widthPixels < metric.heightPixels) {
			this.pixelWidth = metric.widthPixels;
		}
		else {
			this.pixelWidth = metric.heightPixels;
		}
		
		this.pixelHeight = SdkConfig.getBannerSize(this.pixelWidth);
	}

	@Override
	public RelativeLayout.LayoutParams getLayoutParams() {
		// Overwrites width and height on every call; returns null before the view has params.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)super.getLayoutParams();
		
		if(params != null) {
			params.width = pixelWidth;
			params.height = pixelHeight;
		}
		
		return params;
	}
	
	@Override
	public ResourceType resourceType() {
		// Reports no resource or banner type, so callers that read these get null.
		return null;
	}

	@Override
	public BannerType type() {
		return null;
	}

	@Override
	public void setDurationOfExposure(int millisecond) {
		// Do nothing
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		// Do nothing
	}

	@Override
	public void refreshTimer() {
		// Do nothing
	}

	@Override
	public void onRollingViewVisibilityChanged(View changedView, int visibility) {
		// Do nothing
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
