package com.weldano.tad.sdk.view;

import android.view.View;

/** Times a banner view's exposure for it (ExposureTracker): the view hands on its callbacks. */
public interface BannerDelegate extends AdView {
	void setAdView(View v);

	default void register(View v) {
		setAdView(v);
	}

	default void attachView(View v) {
		setAdView(v);
	}
}
