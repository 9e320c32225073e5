/*
 * Defines what every ad view exposes: its banner and resource type, an exposure duration and timer
 * refresh, and callbacks for visibility, window focus, rolling-view visibility and detach.
 */
package com.weldano.tad.sdk.view;

import android.view.View;

import com.weldano.tad.sdk.BannerType;
import com.weldano.tad.sdk.ResourceType;

public interface AdView {
    BannerType type();

    ResourceType resourceType();

    void setDurationOfExposure(int ms);

    void refreshTimer();

    void onVisibilityChanged(View changedView, int visibility);

    void onWindowVisibilityChanged(int visibility);

    void onWindowFocusChanged(boolean hasWindowFocus);

    void onRollingViewVisibilityChanged(View changedView, int visibility);

    void onDetachedFromWindow();
}
