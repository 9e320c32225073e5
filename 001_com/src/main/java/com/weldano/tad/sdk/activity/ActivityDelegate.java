package com.weldano.tad.sdk.activity;

/**
 * The 2.31 SDK's name for the host-activity interface (003's ActivityLifecycle, 002's AdActivity):
 * its delegates don't watch user interaction.
 */
public interface ActivityDelegate extends ActivityLifecycle {

	default void onUserInteraction() {
	}
}
