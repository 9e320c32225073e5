package com.weldano.tad.sdk.activity;

/** The full page's result as FullPageHandler names it: the states of FullPageActivity.bannerState. */
final class FullPageResult {
	static final BannerState BannerShowed = BannerState.BannerShowed;

	private FullPageResult() {
	}
}
