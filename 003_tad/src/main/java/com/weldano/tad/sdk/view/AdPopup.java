package com.weldano.tad.sdk.view;

/**
 * The view behind a terms popup, told how the user answered: load the ad (reload), the user
 * disagreed, or close. Each implementation overrides what it handles.
 */
public interface AdPopup {
	default void onReloadRequested() {
	}

	default void loadAd() {
		onReloadRequested();
	}

	/** The user disagreed: by default the view goes on as after an answer (loads the ad). */
	default void onDisagree() {
		loadAd();
	}

	default void close() {
	}
}
