package com.weldano.tad;

import com.weldano.tad.sdk.config.AdConfigManager;

/** Reads the stored SDK configuration, then asks the controller's handler to show a dialog (message 3). */
class ShowDialogThread extends Thread {
	final AdController owner;
	final int dialogType;

	ShowDialogThread(AdController owner, int dialogType) {
		this.owner = owner;
		this.dialogType = dialogType;
	}

	@Override
	public void run() {
		if (owner.config == null && owner.context != null) {
			owner.config = AdConfigManager.getInstance().findConfigInfos(owner.context);
		}
		owner.handler.sendMessage(owner.handler.obtainMessage(3, dialogType, 0));
	}
}
