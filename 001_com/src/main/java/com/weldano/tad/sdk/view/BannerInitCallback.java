package com.weldano.tad.sdk.view;

/**
 * Told how the terms dialog or a popup ends; each implementation overrides what it handles. One
 * that handles only the banner's start (the full page's BannerInitListener) hears there that the
 * dialog was not needed or was answered.
 */
public interface BannerInitCallback {
	default void onInitFailed() {
		onBannerInit();
	}

	default void onComplete() {
		onBannerInit();
	}

	default void onBannerInit() {
	}

	default void closePopup() {
	}
}
