/*
 * Create and destroy hooks for banner layouts, each taking an animation listener.
 */
package com.weldano.tad.sdk.view;

import android.view.animation.Animation;

public interface BannerLayoutLifeCycle {
	public void onCreateViewLifeCycle(Animation.AnimationListener listener);
	public void onDestroyViewLifeCycle(Animation.AnimationListener listener);
}
