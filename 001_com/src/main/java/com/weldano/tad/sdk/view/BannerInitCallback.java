package com.weldano.tad.sdk.view;

/** Told how the terms dialog or a popup ends; each implementation overrides what it handles. */
public interface BannerInitCallback {
	default void onInitFailed() {
	}

	default void onComplete() {
	}

	default void onBannerInit() {
	}

	default void closePopup() {
	}
}
