package com.galsavan.android.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the galsavan ad banner (an outside ad service, not rebuilt): a plain view that the
 * layouts place at R.id.adcauly and the app shows or hides by ad mode.
 */
public class AdView extends LinearLayout {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
