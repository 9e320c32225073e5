package com.weldano.tad;

import com.weldano.tad.sdk.config.AdConfigManager;

/** Reads the stored SDK configuration, then asks the controller's handler to show a full page (message 4). */
class ShowFullPageThread extends Thread {
	final AdController owner;
	final int popupType;

	ShowFullPageThread(AdController owner, int popupType) {
		this.owner = owner;
		this.popupType = popupType;
	}

	@Override
	public void run() {
		if (owner.config == null && owner.context != null) {
			owner.config = AdConfigManager.getInstance().findConfigInfos(owner.context);
		}
		owner.handler.sendMessage(owner.handler.obtainMessage(4, popupType, 0));
	}
}
