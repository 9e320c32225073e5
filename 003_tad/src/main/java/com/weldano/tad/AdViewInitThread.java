package com.weldano.tad;

import android.widget.RelativeLayout;

import com.weldano.tad.sdk.config.AdConfigManager;

/**
 * Reads the stored SDK configuration off the UI thread, then asks the controller's handler to load
 * the banner into the layout (message 2).
 */
class AdViewInitThread extends Thread {
	final AdController owner;
	final RelativeLayout layout;

	AdViewInitThread(AdController owner, RelativeLayout layout) {
		this.owner = owner;
		this.layout = layout;
	}

	@Override
	public void run() {
		owner.context = layout.getContext();
		owner.config = AdConfigManager.getInstance().findConfigInfos(owner.context);
		owner.handler.sendMessage(owner.handler.obtainMessage(2, layout));
	}
}
