/*
 * A RelativeLayout that wraps one ad view and forwards the AdContent calls to it. While no
 * AdContent banner is set, those calls do nothing or return null. setBannerView adds each new
 * banner, and addLandingIcon pins an icon to the top-right corner.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.BannerType;
import com.weldano.tad.sdk.ResourceType;

public class RollingBannerContainer extends RelativeLayout implements
        AdContent {
    AdContent banner;

    public RollingBannerContainer(Context context) {
        super(context);
        initView();
    }

    private void initView() {
    }

    public void addLandingIcon(Bitmap bitmap) {
        // A null bitmap adds no icon.
        if (bitmap == null) {
            return;
        }

        LandingIcon view = new LandingIcon(getContext());
        view.loadImage(bitmap);
        RelativeLayout.LayoutParams iconParams = (LayoutParams) view
                .getLayoutParams();
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        addView(view, iconParams);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onRollingViewVisibilityChanged(View changedView,
                                               int visibility) {
        if (banner != null) {
            banner.onRollingViewVisibilityChanged(changedView, visibility);
        }
    }

    @Override
    public void refreshTimer() {
        if (banner != null) {
            banner.refreshTimer();
        }
    }

    @Override
    public ResourceType resourceType() {
        if (banner != null) {
            return banner.resourceType();
        } else {
            return null;
        }
    }

    public void setBannerView(View banner) {
        if (banner == null) {
            return;
        }

        // The current first child is remembered so it can be raised after the new banner is
        // appended. Example: with one child, [old] becomes [old, new] and then [new, old], so the
        // old view is still drawn on top.
        View oldBanner = null;
        if (getChildCount() > 0) {
            oldBanner = getChildAt(0);
        }
        // A view that is not AdContent is still added, but forwarding keeps going to the previous
        // AdContent, if any.
        if (banner instanceof AdContent) {
            this.banner = (AdContent) banner;
        }

        // MATCH_PARENT width with WRAP_CONTENT height, centred, so a shorter banner sits in the
        // middle.
        LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(banner, bannerParams);
        if (oldBanner != null) {
            oldBanner.bringToFront();
        }
    }

    @Override
    public void setDurationOfExposure(int seconds) {
        if (banner != null) {
            banner.setDurationOfExposure(seconds);
        }
    }

    @Override
    public BannerType type() {
        if (banner != null) {
            return banner.type();
        } else {
            return null;
        }
    }

    // AdView (003's name of AdContent) calls these from outside the view, so they are public.
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }
}
