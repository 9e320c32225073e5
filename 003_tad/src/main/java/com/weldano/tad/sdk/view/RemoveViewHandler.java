/*
 * Handler whose every message, whatever its content, hides the banner manager's current bottom
 * view and removes it from the house banner manager's container. The bottom view is read when the
 * message is handled, not when it was sent.
 */
package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weldano.tad.sdk.AdBannerManager;

class RemoveViewHandler extends Handler{
	
    final DelayedRemoveListener _this;
    private final AdBannerManager adView;
    
    RemoveViewHandler(final DelayedRemoveListener _this, final AdBannerManager adView) {
		this._this = _this;
		this.adView = adView;
    }

	@Override
	public void handleMessage(final Message msg) {
		adView.getBottomView().setVisibility(View.GONE);
        this._this._bm.container.removeView(adView.getBottomView());
	}
	
}
