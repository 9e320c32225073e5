/*
 * Handles every message by hiding the SdkContext's detail view, then removing it from the
 * container reached through the owning listener's owner.
 */
package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weldano.tad.sdk.SdkContext;

class ViewHideHandler extends Handler {
	private final SdkContext banner;
	final BannerExpiryListener owner;

	ViewHideHandler(BannerExpiryListener owner, SdkContext banner) {
		this.owner = owner;
		this.banner = banner;
	}

	@Override
	public void handleMessage(Message msg) {
		banner.getDetailView().setVisibility(View.GONE);
		owner.owner.container.removeView(banner.getDetailView());
	}
};
