package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** Removes the previous bottom view (msg.obj) from the container once it has slid away. */
class BottomViewHandler extends Handler {
	final HouseBannerManager owner;

	BottomViewHandler(HouseBannerManager owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null && owner.container != null) {
			owner.container.removeView((View) msg.obj);
		}
	}
}
