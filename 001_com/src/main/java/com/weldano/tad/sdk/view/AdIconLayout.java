/*
 * A RelativeLayout that keeps its own square layout params, sized from the shorter screen side,
 * and passes a click on itself to every child by calling performClick on each one.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AdIconLayout extends RelativeLayout implements OnClickListener {
	RelativeLayout.LayoutParams layoutParams;

	public AdIconLayout(Context context) {
		super(context);
		initLayoutParams();
	}

	private void initLayoutParams() {
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The shorter side in pixels picks the size. For example, a 720x1280 screen gives 720,
		// which falls in the "<= 768" bracket, so the square is 141 by 141.
		int bestDPI = (dm.widthPixels < dm.heightPixels) ? dm.widthPixels : dm.heightPixels;
		if (bestDPI <= 240) {
			layoutParams.height = layoutParams.width = 56;
		} else if (bestDPI <= 320) {
			layoutParams.height = layoutParams.width = 60;
		} else if (bestDPI <= 480) {
			layoutParams.height = layoutParams.width = 91;
		} else if (bestDPI <= 600) {
			layoutParams.height = layoutParams.width = 105;
		} else if (bestDPI <= 640) {
			layoutParams.height = layoutParams.width = 82;
		} else if (bestDPI <= 768) {
			layoutParams.height = layoutParams.width = 141;
		} else {
			layoutParams.height = layoutParams.width = 107;
		}

		this.setOnClickListener(this);
	}

	/**
	 * Returns the params built at construction rather than any set by a parent, so a caller can
	 * add rules to them before addView, as FullPageBanner does.
	 */
	@Override
	public LayoutParams getLayoutParams() {
		return layoutParams;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
			View child = getChildAt(i);
			child.performClick();
		}
	}
}
