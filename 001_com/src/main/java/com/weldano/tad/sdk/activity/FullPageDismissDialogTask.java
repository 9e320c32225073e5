package com.weldano.tad.sdk.activity;

/** Dismisses the progress dialog on the UI thread (as 003's ProgressDialogDismisser). */
class FullPageDismissDialogTask implements Runnable {
	final FullPageActivity owner;

	FullPageDismissDialogTask(FullPageActivity owner) {
		this.owner = owner;
	}

	public void run() {
		if (owner.dialog != null) {
			owner.dialog.dismiss();
			owner.dialog = null;
		}
	}
}
