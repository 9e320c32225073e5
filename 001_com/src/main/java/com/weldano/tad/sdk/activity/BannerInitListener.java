/*
 * Bridges a banner-initialisation callback to the full page: when the banner reports it is
 * initialised, InitializeBannerContextProperties is sent to the owning handler's activity.
 */
package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.AdAction;
import com.weldano.tad.sdk.view.BannerInitCallback;

class BannerInitListener implements BannerInitCallback {
    final FullPageHandler owner;

    BannerInitListener(FullPageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onBannerInit() {
        FullPageActivity.sendBannerAction(owner.activity, AdAction.InitializeBannerContextProperties);
    }
}
